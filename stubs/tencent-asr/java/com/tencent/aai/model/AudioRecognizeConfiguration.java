// Stand-in for Tencent ASR's com.tencent.aai.model.AudioRecognizeConfiguration (the speech SDK is not served):
// how the recording runs (volume callback interval, silence timeout, compression, the wait for the final
// result after stop).
package com.tencent.aai.model;

/**
 * Immutable options, copied from a Builder at build() and read back through getters; the Builder
 * starts with silence timeout on, 80 for the volume callback interval, compression on and 5000 ms
 * for the final wait.
 */
public class AudioRecognizeConfiguration {
    private final boolean silentDetectTimeOut;
    private final int minVolumeCallbackTime;
    private final boolean compress;
    private final long stopFinalTimeoutMs;

    private AudioRecognizeConfiguration(Builder b) {
        silentDetectTimeOut = b.silentDetectTimeOut;
        minVolumeCallbackTime = b.minVolumeCallbackTime;
        compress = b.compress;
        stopFinalTimeoutMs = b.stopFinalTimeoutMs;
    }

    public boolean isSilentDetectTimeOut() {
        return silentDetectTimeOut;
    }

    public int getMinVolumeCallbackTime() {
        return minVolumeCallbackTime;
    }

    public boolean isCompress() {
        return compress;
    }

    public long getStopFinalTimeoutMs() {
        return stopFinalTimeoutMs;
    }

    public static class Builder {
        private boolean silentDetectTimeOut = true;
        private int minVolumeCallbackTime = 80;
        private boolean compress = true;
        private long stopFinalTimeoutMs = 5000L;

        public Builder setSilentDetectTimeOut(boolean silentDetectTimeOut) {
            this.silentDetectTimeOut = silentDetectTimeOut;
            return this;
        }

        public Builder minVolumeCallbackTime(int minVolumeCallbackTime) {
            this.minVolumeCallbackTime = minVolumeCallbackTime;
            return this;
        }

        public Builder isCompress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public Builder stopFinalTimeoutMs(long stopFinalTimeoutMs) {
            this.stopFinalTimeoutMs = stopFinalTimeoutMs;
            return this;
        }

        public AudioRecognizeConfiguration build() {
            return new AudioRecognizeConfiguration(this);
        }
    }
}
