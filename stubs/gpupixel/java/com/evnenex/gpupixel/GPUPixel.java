// Stand-in for the GPUPixel native renderer's com.evnenex.gpupixel.GPUPixel (not served): its set-up call and
// the frame helpers the camera code calls (YUV_420_888 to RGBA, RGBA rotation, frame rotation for a display),
// done in plain Java.
package com.evnenex.gpupixel;

import android.app.Activity;
import android.content.Context;
import android.media.Image;
import android.view.Surface;

import java.nio.ByteBuffer;

public final class GPUPixel {

    private static volatile Context appContext;

    private GPUPixel() {
    }

    public static void Init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Turns [data] (RGBA, width x height) clockwise by [rotation] degrees (0, 90, 180 or 270) into [out]
     * (a new array when null or too small) and returns it.
     */
    public static byte[] rotateRgbaImage(byte[] data, int width, int height, int rotation, byte[] out) {
        int size = width * height * 4;
        byte[] dst = (out != null && out.length >= size) ? out : new byte[size];
        int r = ((rotation % 360) + 360) % 360;
        int outWidth = (r == 90 || r == 270) ? height : width;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int dx;
                int dy;
                switch (r) {
                    case 90: dx = height - 1 - y; dy = x; break;
                    case 180: dx = width - 1 - x; dy = height - 1 - y; break;
                    case 270: dx = y; dy = width - 1 - x; break;
                    default: dx = x; dy = y; break;
                }
                System.arraycopy(data, (y * width + x) * 4, dst, (dy * outWidth + dx) * 4, 4);
            }
        }
        return dst;
    }

    /** Degrees a camera frame is to be turned clockwise to stand upright on [activity]'s display. */
    public static int calculateRotation(Activity activity, int sensorOrientation, boolean isFrontCamera) {
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: degrees = 0; break;
        }
        if (isFrontCamera) {
            return (sensorOrientation + degrees) % 360;
        }
        return (sensorOrientation - degrees + 360) % 360;
    }

    /** Converts a YUV_420_888 image into RGBA in [out] (a new array when null or too small), BT.601. */
    public static byte[] YUV_420_888toRGBA(Image image, byte[] out) {
        int width = image.getWidth();
        int height = image.getHeight();
        int size = width * height * 4;
        byte[] dst = (out != null && out.length >= size) ? out : new byte[size];
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer yBuffer = planes[0].getBuffer();
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        int yRowStride = planes[0].getRowStride();
        int yPixelStride = planes[0].getPixelStride();
        int uvRowStride = planes[1].getRowStride();
        int uvPixelStride = planes[1].getPixelStride();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int yValue = (yBuffer.get(y * yRowStride + x * yPixelStride) & 0xFF) - 16;
                int uvIndex = (y / 2) * uvRowStride + (x / 2) * uvPixelStride;
                int u = (uBuffer.get(uvIndex) & 0xFF) - 128;
                int v = (vBuffer.get(uvIndex) & 0xFF) - 128;
                float c = 1.164f * Math.max(0, yValue);
                int i = (y * width + x) * 4;
                dst[i] = clamp(c + 1.596f * v);
                dst[i + 1] = clamp(c - 0.392f * u - 0.813f * v);
                dst[i + 2] = clamp(c + 2.017f * u);
                dst[i + 3] = (byte) 0xFF;
            }
        }
        return dst;
    }

    private static byte clamp(float value) {
        return (byte) Math.max(0, Math.min(255, Math.round(value)));
    }
}
