// Stand-in for Tencent ASR's com.tencent.aai.AAIClient (the speech SDK is not served). It runs the recording
// side for real: reads the request's PCM source on a worker thread, hands each chunk to the state listener with
// the volume, and stops on stop or cancel. There is no recognizer here, so a stopped request ends with
// onSuccess and no recognised text; a cancelled one ends silently.
package com.tencent.aai;

import android.content.Context;

import com.tencent.aai.audio.data.AudioRecordDataSource;
import com.tencent.aai.audio.data.PcmAudioDataSource;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.model.AudioRecognizeConfiguration;
import com.tencent.aai.model.AudioRecognizeRequest;

/**
 * One recording runs at a time per client. startAudioRecognize checks and replaces the worker
 * under lock, while stop, cancel and release only set flags that the read loop checks once per
 * chunk, so the callbacks that follow them come from the worker thread, not from the caller. The
 * loop paces its reads to real time and calls onNextAudioData for each chunk. It calls the volume
 * callbacks at most once every volumeInterval ms, with the decibel value clamped to 0..100 as the
 * volume.
 */
public class AAIClient {
    private static final int CHUNK_SAMPLES = 1600;

    private final Context context;
    private final int appId;
    private final int projectId;
    private final String secretId;
    private final String secretKey;
    private final String token;

    private final Object lock = new Object();
    private Thread worker;
    private volatile boolean stopRequested;
    private volatile boolean cancelRequested;
    private boolean released;

    public AAIClient(Context context, int appId, int projectId, String secretId, String secretKey, String token)
            throws ClientException {
        if (appId <= 0 || secretId == null || secretId.isEmpty() || secretKey == null || secretKey.isEmpty()) {
            throw new ClientException(-100, "appId, secretId and secretKey are required");
        }
        // The context and credentials are only kept; nothing in this stub uses them.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.projectId = projectId;
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
    }

    public void startAudioRecognize(AudioRecognizeRequest request, AudioRecognizeResultListener resultListener,
                                    AudioRecognizeStateListener stateListener, AudioRecognizeConfiguration configuration)
            throws ClientException {
        PcmAudioDataSource source = request.getPcmAudioDataSource();
        if (source == null) {
            throw new ClientException(-102, "request has no audio source");
        }
        synchronized (lock) {
            if (released) {
                throw new ClientException(-103, "client is released");
            }
            if (worker != null && worker.isAlive()) {
                throw new ClientException(-104, "a recognition is already running");
            }
            stopRequested = false;
            cancelRequested = false;
            long volumeInterval = configuration == null ? 80 : Math.max(1, configuration.getMinVolumeCallbackTime());
            worker = new Thread(() -> record(request, source, resultListener, stateListener, volumeInterval), "aai-record");
            worker.start();
        }
    }

    private void record(AudioRecognizeRequest request, PcmAudioDataSource source, AudioRecognizeResultListener results,
                        AudioRecognizeStateListener states, long volumeInterval) {
        try {
            source.start();
        } catch (ClientException e) {
            if (results != null) {
                results.onFailure(request, e, null, null);
            }
            return;
        }
        if (states != null) {
            states.onStartRecord(request);
        }
        short[] buffer = new short[CHUNK_SAMPLES];
        long lastVolumeAt = 0;
        long startedAt = System.nanoTime();
        long samples = 0;
        try {
            while (!stopRequested && !cancelRequested) {
                int read = source.read(buffer, buffer.length);
                if (read < 0) {
                    if (results != null && !cancelRequested) {
                        results.onFailure(request, new ClientException(-105, "audio source read failed: " + read), null, null);
                    }
                    return;
                }
                if (read == 0) {
                    continue;
                }
                samples += read;
                // The source is 16 kHz: a source that answers faster than that (an emulated microphone) is
                // read at the speed of sound, as a device's would be.
                long aheadMs = samples * 1000 / AudioRecordDataSource.SAMPLE_RATE - (System.nanoTime() - startedAt) / 1_000_000;
                if (aheadMs > 0) {
                    try {
                        Thread.sleep(aheadMs);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                if (states == null) {
                    continue;
                }
                states.onNextAudioData(buffer, read);
                long now = System.currentTimeMillis();
                if (now - lastVolumeAt >= volumeInterval) {
                    lastVolumeAt = now;
                    double db = decibels(buffer, read);
                    states.onVoiceDb((float) db);
                    states.onVoiceVolume(request, (int) Math.max(0, Math.min(100, db)));
                }
            }
        } finally {
            source.stop();
        }
        if (cancelRequested) {
            return;
        }
        if (states != null) {
            states.onStopRecord(request);
        }
        if (results != null) {
            // No recognizer on this host: nothing is recognised.
            results.onSuccess(request, "");
        }
    }

    private static double decibels(short[] samples, int length) {
        double sum = 0;
        for (int i = 0; i < length; i++) {
            sum += (double) samples[i] * samples[i];
        }
        double rms = Math.sqrt(sum / Math.max(1, length));
        return rms <= 0 ? 0 : 20 * Math.log10(rms);
    }

    /** Ends the recording and asks for the result; false when nothing is running. */
    public boolean stopAudioRecognize() {
        synchronized (lock) {
            if (worker == null || !worker.isAlive() || stopRequested || cancelRequested) {
                return false;
            }
            stopRequested = true;
            return true;
        }
    }

    /** Ends the recording without a result; false when nothing is running. */
    public boolean cancelAudioRecognize() {
        synchronized (lock) {
            if (worker == null || !worker.isAlive()) {
                return false;
            }
            cancelRequested = true;
            return true;
        }
    }

    public void release() {
        synchronized (lock) {
            released = true;
            cancelRequested = true;
        }
    }
}
