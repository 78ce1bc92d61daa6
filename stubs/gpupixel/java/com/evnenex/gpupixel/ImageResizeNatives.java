// Stand-in for the GPUPixel native renderer's film-size resize, the native side of
// com.evnenex.gpupixel.ImageResizeUtil (not served): Robolectric, the host, runs these methods in place of its
// `native` ones and skips its System.loadLibrary (registered in robolectric.properties). The film sizes live in
// the native library and are not rebuilt: a frame comes back whole, at its own size.
package com.evnenex.gpupixel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.evnenex.gpupixel.ImageResizeUtil", isInAndroidSdk = false)
public class ImageResizeNatives {

    private static ImageResizeUtil.ResizeResult same(byte[] imageData, int width, int height) {
        return new ImageResizeUtil.ResizeResult(imageData, width, height, true);
    }

    @Implementation
    protected static ImageResizeUtil.ResizeResult nativeResizeToIPhone4S(byte[] imageData, int width, int height) {
        return same(imageData, width, height);
    }

    @Implementation
    protected static ImageResizeUtil.ResizeResult nativeResizeToFino35(byte[] imageData, int width, int height) {
        return same(imageData, width, height);
    }

    @Implementation
    protected static ImageResizeUtil.ResizeResult nativeResizeToQ10(byte[] imageData, int width, int height) {
        return same(imageData, width, height);
    }

    @Implementation
    protected static ImageResizeUtil.ResizeResult nativeResizeToHDC(byte[] imageData, int width, int height) {
        return same(imageData, width, height);
    }

    @Implementation
    protected static ImageResizeUtil.ResizeResult nativeResizeToPOLA(byte[] imageData, int width, int height) {
        return same(imageData, width, height);
    }

    @Implementation
    protected static ImageResizeUtil.ResizeResult nativeResizeToDClassic(byte[] imageData, int width, int height) {
        return same(imageData, width, height);
    }

    @Implementation
    protected static ImageResizeUtil.ResizeResult nativeResizeToMini8(byte[] imageData, int width, int height) {
        return same(imageData, width, height);
    }
}
