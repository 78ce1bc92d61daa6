// Stand-in for the GPUPixel native renderer's com.evnenex.gpupixel.GPUPixelSink (not served): the end of a
// chain that takes the RGBA frames a source or filter hands on.
package com.evnenex.gpupixel;

public interface GPUPixelSink {

    /** Takes one tightly packed RGBA frame. */
    void onFrame(byte[] rgba, int width, int height);
}
