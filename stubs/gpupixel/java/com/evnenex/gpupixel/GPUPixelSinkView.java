// Stand-in for the GPUPixel native renderer's com.evnenex.gpupixel.GPUPixelSinkView (not served): hands each
// RGBA frame that reaches it to a GPUPixelView, mirrored when asked.
package com.evnenex.gpupixel;

public class GPUPixelSinkView implements GPUPixelSink {

    private GPUPixelView view;
    private volatile boolean mirror;

    private GPUPixelSinkView(GPUPixelView view) {
        this.view = view;
    }

    public static GPUPixelSinkView Create(GPUPixelView view) {
        return new GPUPixelSinkView(view);
    }

    public void SetMirror(boolean mirror) {
        this.mirror = mirror;
    }

    @Override
    public void onFrame(byte[] rgba, int width, int height) {
        GPUPixelView target = view;
        if (target != null) {
            target.showFrame(rgba, width, height, mirror);
        }
    }

    public void Destroy() {
        view = null;
    }
}
