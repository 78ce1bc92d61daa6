// Stand-in for the GPUPixel native renderer's com.evnenex.gpupixel.GPUPixelSinkRawData (not served): keeps the
// last RGBA frame that reached it for the caller to read back.
package com.evnenex.gpupixel;

public class GPUPixelSinkRawData implements GPUPixelSink {

    private byte[] rgba = new byte[0];
    private int width;
    private int height;

    public static GPUPixelSinkRawData Create() {
        return new GPUPixelSinkRawData();
    }

    @Override
    public synchronized void onFrame(byte[] rgba, int width, int height) {
        this.rgba = rgba.clone();
        this.width = width;
        this.height = height;
    }

    public synchronized byte[] GetRgbaBuffer() {
        return rgba;
    }

    public synchronized int GetWidth() {
        return width;
    }

    public synchronized int GetHeight() {
        return height;
    }

    public synchronized void ClearBufferCache() {
        rgba = new byte[0];
        width = 0;
        height = 0;
    }

    public void Destroy() {
        ClearBufferCache();
    }
}
