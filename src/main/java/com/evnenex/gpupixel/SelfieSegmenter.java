package com.evnenex.gpupixel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * SelfieSegmenter - Background Segmentation API
 *
 * Provides asynchronous background segmentation functionality,
 * keeping the latest mask data throughout the object lifecycle.
 *
 * Usage Flow:
 * 1. SelfieSegmenter segmenter = SelfieSegmenter.Create();
 * 2. segmenter.waitUntilReady(3000); // Wait for model initialization to complete
 * 3. segmenter.segmentAsync(rgbaData, width, height, 1); // Call asynchronously whenever processing is needed
 * 4. if (segmenter.waitForNewMask(1200)) { // Use timeout wait instead of busy polling
 *        byte[] maskData = segmenter.getLatestMask(); // Get latest mask
 *    }
 * 5. segmenter.destroy(); // Clean up resources
 *
 * Note:
 * - getLatestMask returns a reused internal buffer that is overwritten by later calls
 */
public class SelfieSegmenter {
    
    /**
     * 0 means no native instance; every method that calls native code checks it first.
     */
    private long mNativeClassID = 0;
    /**
     * 262,144 bytes (1024 * 256), allocated once and handed to native code on every getLatestMask
     * call.
     */
    private byte[] mMaskBuffer = new byte[1024 * 256]; // Mask buffer for reuse
    /**
     * Written by nativeGetLatestMask; Java never resets it, so the getters keep the last values,
     * even after destroy.
     */
    private int[] mDimensions = new int[2]; // [width, height]
    
    /**
     * Protected constructor, use Create() method to create instance
     */
    protected SelfieSegmenter() {
        // If nativeCreate returns 0, the object acts as already destroyed and every call
        // short-circuits.
        mNativeClassID = nativeCreate();
    }
    
    /**
     * Create SelfieSegmenter instance
     *
     * @return SelfieSegmenter instance
     */
    public static SelfieSegmenter Create() {
        return new SelfieSegmenter();
    }
    
    /**
     * Wait for model initialization to complete until ready or timeout
     *
     * @param timeoutMs Timeout in milliseconds
     * @return true if ready, false if timeout or destroyed
     */
    public boolean waitUntilReady(int timeoutMs) {
        if (mNativeClassID == 0) return false;
        return nativeWaitUntilReady(mNativeClassID, timeoutMs);
    }
    
    /**
     * Asynchronous segmentation
     *
     * @param rgbaData RGBA data
     * @param width Image width
     * @param height Image height
     * @param format Format type
     */
    public void segmentAsync(byte[] rgbaData, int width, int height, int format) {
        // A null array or a destroyed instance is dropped silently; width, height and format are
        // not checked here.
        if (mNativeClassID != 0 && rgbaData != null) {
            nativeSegmentAsync(mNativeClassID, rgbaData, width, height, format);
        }
    }
    
    /**
     * Wait for new mask result to be available
     *
     * @param timeoutMs Timeout in milliseconds
     * @return true if new mask is available, false if timeout or destroyed
     */
    public boolean waitForNewMask(int timeoutMs) {
        if (mNativeClassID == 0) return false;
        return nativeWaitForNewMask(mNativeClassID, timeoutMs);
    }
    
    /**
     * Get latest mask data
     *
     * @return Mask data byte array, returns null on failure
     */
    public byte[] getLatestMask() {
        if (mNativeClassID == 0) return null;
        
        boolean success = nativeGetLatestMask(mNativeClassID, mMaskBuffer, mDimensions);
        // Returns the shared mMaskBuffer itself, so the next successful call overwrites what an
        // earlier caller holds; copy it to keep a mask.
        return success ? mMaskBuffer : null;
    }
    
    
    /**
     * Get width of last obtained mask
     * @return Mask width, returns 0 if no mask obtained
     */
    public int getMaskWidth() {
        return mDimensions[0];
    }
    
    /**
     * Get height of last obtained mask
     * @return Mask height, returns 0 if no mask obtained
     */
    public int getMaskHeight() {
        return mDimensions[1];
    }
    
    
    /**
     * Get native class ID
     * @return Native class ID
     */
    public long getNativeClassID() {
        return mNativeClassID;
    }
    
    /**
     * Destroy native instance, release resources
     */
    public void destroy() {
        if (mNativeClassID != 0) {
            nativeDestroy(mNativeClassID);
            // Zeroing the handle makes a repeated destroy and a later finalize skip the native
            // release.
            mNativeClassID = 0;
        }
    }

    // Single-threaded executor for async destroy to avoid blocking GC thread
    private static final ExecutorService sDestroyExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "SelfieSegmenter-Destroy");
            // Daemon so queued releases never keep the JVM alive; any still queued at exit may not
            // run.
            t.setDaemon(true);
            return t;
        }
    });

    @Override
    protected void finalize() throws Throwable {
        // Best-effort safety: if not explicitly destroyed, release native resources asynchronously
        try {
            if (mNativeClassID != 0) {
                // Copied to a local because the field is zeroed before the queued task runs.
                final long nativeId = mNativeClassID;
                // Clear immediately to avoid double-destroy
                mNativeClassID = 0;
                // One worker thread runs these releases one at a time, in submission order.
                sDestroyExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        nativeDestroy(nativeId);
                    }
                });
            }
        } finally {
            // Do NOT block GC thread; we've invoked destroy asynchronously
            super.finalize();
        }
    }

    // Native method declarations
    private static native long nativeCreate();
    private static native boolean nativeWaitUntilReady(long nativeClassID, int timeoutMs);
    private static native void nativeSegmentAsync(long nativeClassID, byte[] rgbaData, int width, int height, int format);
    private static native boolean nativeWaitForNewMask(long nativeClassID, int timeoutMs);
    private static native boolean nativeGetLatestMask(long nativeClassID, byte[] maskData, int[] dimensions);
    private static native void nativeDestroy(long nativeClassID);
}
