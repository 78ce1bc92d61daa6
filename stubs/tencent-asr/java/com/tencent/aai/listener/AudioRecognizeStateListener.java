// Stand-in for Tencent ASR's com.tencent.aai.listener.AudioRecognizeStateListener (the speech SDK is not
// served): the recording side of a request.
package com.tencent.aai.listener;

import com.tencent.aai.model.AudioRecognizeRequest;

public interface AudioRecognizeStateListener {
    void onStartRecord(AudioRecognizeRequest request);

    void onStopRecord(AudioRecognizeRequest request);

    /** Each chunk of samples read from the source. */
    void onNextAudioData(short[] audioDatas, int readBufferLength);

    void onVoiceVolume(AudioRecognizeRequest request, int volume);

    void onVoiceDb(float volumeDb);

    void onSilentDetectTimeOut();
}
