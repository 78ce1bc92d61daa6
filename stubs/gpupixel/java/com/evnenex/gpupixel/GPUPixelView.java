// Stand-in for the GPUPixel native renderer's com.evnenex.gpupixel.GPUPixelView (not served): a View that
// shows the last RGBA frame handed to it, scaled to fill, inside the border and corners its layout gives
// (styleable GPUPixelView: borderColor, borderWidth, cornerRadius).
package com.evnenex.gpupixel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.nio.ByteBuffer;

/**
 * Draws the frame most recently passed to showFrame, scaled to cover the view by the larger of the
 * two width and height ratios and centred, so a 640x480 frame in a 1080x1080 view scales by
 * max(1.6875, 2.25) = 2.25 and its sides are cropped. Mirroring negates the horizontal scale about
 * the centre. showFrame builds the bitmap on the caller's thread and swaps it in under the view's
 * lock, which onDraw takes to read frame and mirror together. The border is stroked after the clip
 * is undone, inset by half its width so it lies inside the view.
 */
public class GPUPixelView extends View {

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final Matrix matrix = new Matrix();
    private float cornerRadius;
    private float borderWidth;
    private Bitmap frame;
    private boolean mirror;

    public GPUPixelView(Context context) {
        this(context, null);
    }

    public GPUPixelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GPUPixelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GPUPixelView, defStyleAttr, 0);
        borderPaint.setColor(a.getColor(R.styleable.GPUPixelView_gpupixel_borderColor, Color.TRANSPARENT));
        borderWidth = a.getDimension(R.styleable.GPUPixelView_gpupixel_borderWidth, 0f);
        cornerRadius = a.getDimension(R.styleable.GPUPixelView_gpupixel_cornerRadius, 0f);
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    /** Told when the view's drawing surface comes (the view is attached) or goes (detached). */
    public interface SurfaceListener {
        void onSurface(GPUPixelView view);
    }

    private SurfaceListener onSurfaceCreated;
    private SurfaceListener onSurfaceDestroyed;

    /** A listener set while the view is already attached hears at once. */
    public void setOnSurfaceCreated(SurfaceListener listener) {
        onSurfaceCreated = listener;
        if (listener != null && isAttachedToWindow()) listener.onSurface(this);
    }

    public void setOnSurfaceDestroyed(SurfaceListener listener) {
        onSurfaceDestroyed = listener;
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setBorder(float width, int color) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (onSurfaceCreated != null) onSurfaceCreated.onSurface(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (onSurfaceDestroyed != null) onSurfaceDestroyed.onSurface(this);
        super.onDetachedFromWindow();
    }

    /** Shows [rgba] (width x height) on the next draw; called from any thread. */
    void showFrame(byte[] rgba, int width, int height, boolean mirror) {
        if (width <= 0 || height <= 0 || rgba.length < width * height * 4) return;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgba, 0, width * height * 4));
        synchronized (this) {
            frame = bitmap;
            this.mirror = mirror;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap;
        boolean flip;
        synchronized (this) {
            bitmap = frame;
            flip = mirror;
        }
        bounds.set(0f, 0f, getWidth(), getHeight());
        int save = canvas.save();
        if (cornerRadius > 0f) {
            clip.reset();
            clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        if (bitmap != null) {
            float scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            matrix.reset();
            matrix.postScale(flip ? -scale : scale, scale);
            matrix.postTranslate((getWidth() - (flip ? -1 : 1) * bitmap.getWidth() * scale) / 2f,
                    (getHeight() - bitmap.getHeight() * scale) / 2f);
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        canvas.restoreToCount(save);
        if (borderWidth > 0f) {
            float half = borderWidth / 2f;
            bounds.inset(half, half);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
        }
    }
}
