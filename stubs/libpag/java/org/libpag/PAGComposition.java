// Stand-in for libpag's org.libpag.PAGComposition. libpag is served, but it is a native renderer: on the JVM its
// library does not load, and Robolectric cannot instrument its classes to stand in for the natives, so stubs/libpag
// takes its place. A composition has a size, a duration in microseconds and a frame rate.
package org.libpag;

public class PAGComposition {

    private final int width;
    private final int height;
    private final long duration;
    private final float frameRate;

    PAGComposition(int width, int height, long duration, float frameRate) {
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.frameRate = frameRate;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public long duration() {
        return duration;
    }

    public float frameRate() {
        return frameRate;
    }
}
