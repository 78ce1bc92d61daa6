// Stand-in for libpag's org.libpag.PAGView (see PAGComposition): a TextureView that keeps its composition, scale
// mode and progress; play() moves the progress over the composition's duration, repeatCount times (0: until
// stop()). Nothing is drawn.
package org.libpag;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.TextureView;

public class PAGView extends TextureView {

    private PAGComposition composition;
    private int repeatCount = 1;
    private int scaleMode = PAGScaleMode.LetterBox;
    private double progress;
    private ValueAnimator animator;

    public PAGView(Context context) {
        super(context);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A TextureView shows no background; the colour set on the view is ignored. */
    @Override
    @SuppressWarnings("deprecation")
    public void setBackgroundDrawable(Drawable background) {
    }

    public PAGComposition getComposition() {
        return composition;
    }

    public void setComposition(PAGComposition composition) {
        stop();
        this.composition = composition;
        progress = 0;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = Math.max(0, Math.min(1, progress));
    }

    public boolean flush() {
        return composition != null;
    }

    public boolean isPlaying() {
        return animator != null && animator.isRunning();
    }

    public void play() {
        if (composition == null || isPlaying()) return;
        animator = ValueAnimator.ofFloat((float) progress, 1f);
        animator.setDuration(Math.max(1, composition.duration() / 1000));
        animator.setRepeatCount(repeatCount <= 0 ? ValueAnimator.INFINITE : repeatCount - 1);
        animator.addUpdateListener(a -> progress = (float) a.getAnimatedValue());
        animator.start();
    }

    public void stop() {
        if (animator != null) animator.cancel();
        animator = null;
    }
}
