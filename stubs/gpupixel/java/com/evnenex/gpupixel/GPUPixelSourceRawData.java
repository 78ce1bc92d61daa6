// Stand-in for the GPUPixel native renderer's com.evnenex.gpupixel.GPUPixelSourceRawData (not served): the
// start of a chain that takes RGBA frames from the caller (rows of any stride) and hands them on packed.
package com.evnenex.gpupixel;

public class GPUPixelSourceRawData extends GPUPixelSource {

    private FaceDetector faceDetector;
    private SelfieSegmenter selfieSegmenter;
    private int detectInterval = 1;
    private boolean skipInternalSegmentation;
    private boolean skipInternalFaceDetection;

    public static GPUPixelSourceRawData Create() {
        return new GPUPixelSourceRawData();
    }

    public void SetFaceDetector(FaceDetector detector) {
        faceDetector = detector;
    }

    public void SetSelfieSegmenter(SelfieSegmenter segmenter) {
        selfieSegmenter = segmenter;
    }

    public void SetDetectInterval(int interval) {
        detectInterval = interval;
    }

    public void SetSkipInternalSegmentation(boolean skip) {
        skipInternalSegmentation = skip;
    }

    public void SetSkipInternalFaceDetection(boolean skip) {
        skipInternalFaceDetection = skip;
    }

    /** Hands one frame on; [type] 0 is RGBA. */
    public void ProcessData(byte[] data, int width, int height, int stride, int type) {
        if (data == null || width <= 0 || height <= 0) return;
        int rowBytes = width * 4;
        if (stride <= 0) stride = rowBytes;
        byte[] packed = new byte[rowBytes * height];
        for (int y = 0; y < height; y++) {
            System.arraycopy(data, y * stride, packed, y * rowBytes, rowBytes);
        }
        deliver(packed, width, height);
    }

    @Override
    public void Destroy() {
        faceDetector = null;
        selfieSegmenter = null;
        super.Destroy();
    }
}
