// Stand-in for the GPUPixel native renderer's com.evnenex.gpupixel.GPUPixelSource (not served): a node that
// hands each RGBA frame on to the sinks added to it, in the order they were added.
package com.evnenex.gpupixel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class GPUPixelSource {

    private final List<GPUPixelSink> sinks = new CopyOnWriteArrayList<>();

    public GPUPixelSink AddSink(GPUPixelSink sink) {
        if (sink != null && !sinks.contains(sink)) {
            sinks.add(sink);
        }
        return sink;
    }

    public void RemoveSink(GPUPixelSink sink) {
        sinks.remove(sink);
    }

    protected void deliver(byte[] rgba, int width, int height) {
        for (GPUPixelSink sink : sinks) {
            sink.onFrame(rgba, width, height);
        }
    }

    public void Destroy() {
        sinks.clear();
    }
}
