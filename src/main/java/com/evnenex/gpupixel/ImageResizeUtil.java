/*
 * Checks raw image bytes and their sizes in Java, then passes each valid request to one of seven
 * native functions in the gpupixel library, one for each named target. The static initializer
 * loads that library when the class is first initialized, and the native methods depend on it.
 * Every public method follows the same pattern. Null data, or a width or height of zero or less,
 * is logged and answered with an empty failed result. Otherwise the method returns the native
 * result as it comes back. Callers read data, width and height from the returned ResizeResult only
 * after checking its success flag.
 */
package com.evnenex.gpupixel;

import android.util.Log;

/**
 * 图片尺寸调整工具类
 * 通过native库实现图片尺寸调整功能
 */
public class ImageResizeUtil {
    private static final String TAG = "ImageResizeUtil";
    
    static {
        // 加载native库
        System.loadLibrary("gpupixel");
    }
    
    // 私有构造函数，防止实例化
    private ImageResizeUtil() {
    }
    
    /**
     * 调整图片尺寸到iPhone4S
     * @param imageData 原始图片字节数组
     * @param width 原始图片宽度
     * @param height 原始图片高度
     * @return 调整后的图片数据
     */
    public static ResizeResult resizeToIPhone4S(byte[] imageData, int width, int height) {
        // Only nullness and the sign of each size are checked here. The array length is not
        // compared with width and height, so for example a 4-byte array with width 100 and height
        // 100 still goes on to native code.
        if (imageData == null || width <= 0 || height <= 0) {
            Log.e(TAG, "Invalid input parameters for resizeToIPhone4S");
            // The result has success false, data null and width and height 0. Bad input yields a
            // failed result rather than an exception.
            return new ResizeResult();
        }
        
        // The native result is returned without any further check in Java.
        return nativeResizeToIPhone4S(imageData, width, height);
    }
    
    /**
     * 调整图片尺寸到Fino35
     * @param imageData 原始图片字节数组
     * @param width 原始图片宽度
     * @param height 原始图片高度
     * @return 调整后的图片数据
     */
    public static ResizeResult resizeToFino35(byte[] imageData, int width, int height) {
        // This uses the same guard as the other public resize methods. Only the log text and the
        // native target differ.
        if (imageData == null || width <= 0 || height <= 0) {
            Log.e(TAG, "Invalid input parameters for resizeToFino35");
            return new ResizeResult();
        }
        
        return nativeResizeToFino35(imageData, width, height);
    }
    
    /**
     * 调整图片尺寸到Q10
     * @param imageData 原始图片字节数组
     * @param width 原始图片宽度
     * @param height 原始图片高度
     * @return 调整后的图片数据
     */
    public static ResizeResult resizeToQ10(byte[] imageData, int width, int height) {
        if (imageData == null || width <= 0 || height <= 0) {
            Log.e(TAG, "Invalid input parameters for resizeToQ10");
            return new ResizeResult();
        }
        
        return nativeResizeToQ10(imageData, width, height);
    }
    
    /**
     * 调整图片尺寸到HDC
     * @param imageData 原始图片字节数组
     * @param width 原始图片宽度
     * @param height 原始图片高度
     * @return 调整后的图片数据
     */
    public static ResizeResult resizeToHDC(byte[] imageData, int width, int height) {
        // A single non-positive size, such as width 640 with height 0, is enough to fail.
        if (imageData == null || width <= 0 || height <= 0) {
            Log.e(TAG, "Invalid input parameters for resizeToHDC");
            return new ResizeResult();
        }
        
        return nativeResizeToHDC(imageData, width, height);
    }
    
    /**
     * 调整图片尺寸到POLA
     * @param imageData 原始图片字节数组
     * @param width 原始图片宽度
     * @param height 原始图片高度
     * @return 调整后的图片数据
     */
    public static ResizeResult resizeToPOLA(byte[] imageData, int width, int height) {
        if (imageData == null || width <= 0 || height <= 0) {
            Log.e(TAG, "Invalid input parameters for resizeToPOLA");
            return new ResizeResult();
        }
        
        return nativeResizeToPOLA(imageData, width, height);
    }
    
    /**
     * 调整图片尺寸到D Classic
     * @param imageData 原始图片字节数组
     * @param width 原始图片宽度
     * @param height 原始图片高度
     * @return 调整后的图片数据
     */
    public static ResizeResult resizeToDClassic(byte[] imageData, int width, int height) {
        if (imageData == null || width <= 0 || height <= 0) {
            Log.e(TAG, "Invalid input parameters for resizeToDClassic");
            return new ResizeResult();
        }
        
        return nativeResizeToDClassic(imageData, width, height);
    }
    
    /**
     * 调整图片尺寸到Mini8
     * @param imageData 原始图片字节数组
     * @param width 原始图片宽度
     * @param height 原始图片高度
     * @return 调整后的图片数据
     */
    public static ResizeResult resizeToMini8(byte[] imageData, int width, int height) {
        // This is the last of the seven guarded entry points, and it is identical in shape to the
        // others.
        if (imageData == null || width <= 0 || height <= 0) {
            Log.e(TAG, "Invalid input parameters for resizeToMini8");
            return new ResizeResult();
        }
        
        return nativeResizeToMini8(imageData, width, height);
    }
    
    /**
     * 调整结果类
     * 包含调整后的图片数据、宽度、高度和成功状态
     */
    public static class ResizeResult {
        /**
         * This stays null on the failure path; it is set only by the four-argument constructor or
         * by field writes.
         */
        public byte[] data;
        public int width;
        public int height;
        /**
         * Callers test this before using data, width or height.
         */
        public boolean success;
        
        /**
         * This builds the failed result returned by every input guard.
         */
        public ResizeResult() {
            this.success = false;
        }
        
        /**
         * This builds a result with all four fields given, with no checks on them.
         */
        public ResizeResult(byte[] data, int width, int height, boolean success) {
            this.data = data;
            this.width = width;
            this.height = height;
            this.success = success;
        }
    }
    
    // Native方法声明
    private static native ResizeResult nativeResizeToIPhone4S(byte[] imageData, int width, int height);
    /**
     * Each declaration shares one signature of data, width and height, and is called only after
     * its public wrapper's guard passes.
     */
    private static native ResizeResult nativeResizeToFino35(byte[] imageData, int width, int height);
    private static native ResizeResult nativeResizeToQ10(byte[] imageData, int width, int height);
    private static native ResizeResult nativeResizeToHDC(byte[] imageData, int width, int height);
    private static native ResizeResult nativeResizeToPOLA(byte[] imageData, int width, int height);
    private static native ResizeResult nativeResizeToDClassic(byte[] imageData, int width, int height);
    private static native ResizeResult nativeResizeToMini8(byte[] imageData, int width, int height);
}
