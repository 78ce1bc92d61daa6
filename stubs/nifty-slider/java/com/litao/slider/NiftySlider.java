// Stand-in for nifty-slider's com.litao.slider.NiftySlider (nifty-slider is not served): a horizontal slider
// View. It draws a track, the filled part and a thumb; touch moves the value between valueFrom and valueTo;
// integer value listeners hear each change with whether the user made it; a custom tip view is drawn above
// the thumb while the effect shows it.
package com.litao.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.litao.slider.effect.AnimationEffect;

import java.util.ArrayList;
import java.util.List;

public class NiftySlider extends View {

    public interface OnIntValueChangeListener {
        void onValueChange(NiftySlider slider, int value, boolean fromUser);
    }

    private float valueFrom = 0f;
    private float valueTo = 100f;
    private float value = 0f;
    private Integer lastIntValue = null;

    private final float density = getResources().getDisplayMetrics().density;
    private final float trackHeight = 4 * density;
    private final float thumbRadius = 8 * density;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private AnimationEffect effect;
    private View tipView;
    private final List<OnIntValueChangeListener> intListeners = new ArrayList<>();

    public NiftySlider(Context context) {
        this(context, null);
    }

    public NiftySlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiftySlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.argb(0x4D, 0xFF, 0xFF, 0xFF));
        activePaint.setColor(Color.WHITE);
        thumbPaint.setColor(Color.WHITE);
    }

    public float getValueFrom() {
        return valueFrom;
    }

    public void setValueFrom(float valueFrom) {
        this.valueFrom = valueFrom;
        value = clamp(value);
        invalidate();
    }

    public float getValueTo() {
        return valueTo;
    }

    public void setValueTo(float valueTo) {
        this.valueTo = valueTo;
        value = clamp(value);
        invalidate();
    }

    public float getValue() {
        return value;
    }

    /** Sets the value (clamped to the range); listeners hear it when its integer changes. */
    public void setValue(float value, boolean animated) {
        // In this stub the animated flag is ignored and the value jumps at once, whereas
        // nifty-slider moves the thumb to the new value with an animation when animated is true.
        updateValue(value, false);
    }

    public void setEffect(AnimationEffect effect) {
        this.effect = effect;
        invalidate();
    }

    /** A view drawn above the thumb while the slider is touched (measured here, not attached). */
    public void addCustomTipView(View view) {
        tipView = view;
        // Hosted by the slider as a wrap-content child, so its text can change before it is drawn.
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(-2, -2));
        requestLayout();
        invalidate();
    }

    public void addOnIntValueChangeListener(OnIntValueChangeListener listener) {
        intListeners.add(listener);
    }

    private float clamp(float v) {
        float min = Math.min(valueFrom, valueTo);
        float max = Math.max(valueFrom, valueTo);
        return Math.max(min, Math.min(max, v));
    }

    private void updateValue(float newValue, boolean fromUser) {
        value = clamp(newValue);
        int intValue = Math.round(value);
        if (lastIntValue == null || lastIntValue != intValue) {
            lastIntValue = intValue;
            for (OnIntValueChangeListener listener : new ArrayList<>(intListeners)) {
                listener.onValueChange(this, intValue, fromUser);
            }
        }
        invalidate();
    }

    private int tipHeight() {
        if (tipView == null) {
            return 0;
        }
        tipView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return tipView.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (thumbRadius * 3 + getPaddingTop() + getPaddingBottom()) + tipHeight();
        setMeasuredDimension(
                getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float fraction() {
        float span = valueTo - valueFrom;
        return span == 0f ? 0f : (value - valueFrom) / span;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() - getPaddingBottom() - thumbRadius * 1.5f;
        float start = trackStart();
        float thumbX = start + (trackEnd() - start) * fraction();
        canvas.drawRect(start, centerY - trackHeight / 2, trackEnd(), centerY + trackHeight / 2, trackPaint);
        canvas.drawRect(start, centerY - trackHeight / 2, thumbX, centerY + trackHeight / 2, activePaint);
        float grow = effect == null ? 0f : effect.getProgress();
        canvas.drawCircle(thumbX, centerY, thumbRadius * (1f + 0.25f * grow), thumbPaint);
        if (tipView != null && grow > 0f) {
            tipView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            tipView.layout(0, 0, tipView.getMeasuredWidth(), tipView.getMeasuredHeight());
            canvas.save();
            canvas.translate(thumbX - tipView.getMeasuredWidth() / 2f,
                    centerY - thumbRadius * 1.5f - tipView.getMeasuredHeight());
            tipView.setAlpha(grow);
            tipView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (effect != null) {
                    effect.onStartTracking();
                }
                trackTo(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                trackTo(event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trackTo(event.getX());
                if (effect != null) {
                    effect.onStopTracking();
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void trackTo(float x) {
        float span = trackEnd() - trackStart();
        float f = span <= 0f ? 0f : Math.max(0f, Math.min(1f, (x - trackStart()) / span));
        updateValue(valueFrom + (valueTo - valueFrom) * f, true);
    }
}
