// Stand-in for Tencent ASR's com.tencent.aai.audio.data.AudioRecordDataSource (the speech SDK is not served):
// PCM from the microphone through android.media.AudioRecord (16 kHz, mono, 16-bit).
package com.tencent.aai.audio.data;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.tencent.aai.exception.ClientException;

/**
 * start opens a new AudioRecord each time and turns any failure to open it into ClientException
 * -101, after releasing it. Once stop has run, read answers -1, which AAIClient's loop treats as a
 * failed read.
 */
public class AudioRecordDataSource implements PcmAudioDataSource {
    public static final int SAMPLE_RATE = 16000;

    private final boolean isSaveAudioRecordFiles;
    private AudioRecord audioRecord;

    public AudioRecordDataSource(boolean isSaveAudioRecordFiles) {
        this.isSaveAudioRecordFiles = isSaveAudioRecordFiles;
    }

    public boolean isSaveAudioRecordFiles() {
        return isSaveAudioRecordFiles;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void start() throws ClientException {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        int bufferSize = Math.max(minBuffer, SAMPLE_RATE / 5 * 2);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new ClientException(-101, "microphone could not be opened");
            }
            audioRecord.startRecording();
        } catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
            stop();
            throw new ClientException(-101, "microphone could not be opened: " + e.getMessage());
        }
    }

    @Override
    public int read(short[] audioPcmData, int length) {
        AudioRecord record = audioRecord;
        return record == null ? -1 : record.read(audioPcmData, 0, length);
    }

    @Override
    public void stop() {
        AudioRecord record = audioRecord;
        audioRecord = null;
        if (record != null) {
            try {
                record.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            record.release();
        }
    }
}
