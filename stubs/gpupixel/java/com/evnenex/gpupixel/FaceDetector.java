// Stand-in for the GPUPixel native renderer's com.evnenex.gpupixel.FaceDetector (not served): the face
// detector a source can be given. It finds no faces, so the face filters get no landmarks.
package com.evnenex.gpupixel;

public class FaceDetector {

    private boolean destroyed;

    public static FaceDetector Create() {
        return new FaceDetector();
    }

    public void destroy() {
        destroyed = true;
    }
}
