// Stand-in for nifty-slider's com.litao.slider.effect.AnimationEffect (nifty-slider is not served): while the
// user drags, the slider's thumb grows and its tip view shows, animated over animDuration.
package com.litao.slider.effect;

import android.animation.ValueAnimator;

import com.litao.slider.NiftySlider;

public class AnimationEffect {
    private final NiftySlider slider;
    private long animDuration = 200L;
    private float progress = 0f;
    private ValueAnimator animator;

    public AnimationEffect(NiftySlider slider) {
        this.slider = slider;
    }

    public long getAnimDuration() {
        return animDuration;
    }

    public void setAnimDuration(long animDuration) {
        this.animDuration = animDuration;
    }

    /** 0 at rest, 1 while touched. */
    public float getProgress() {
        return progress;
    }

    public void onStartTracking() {
        animateTo(1f);
    }

    public void onStopTracking() {
        animateTo(0f);
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(animDuration);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            slider.invalidate();
        });
        animator.start();
    }
}
