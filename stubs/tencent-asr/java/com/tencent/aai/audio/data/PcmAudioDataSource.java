// Stand-in for Tencent ASR's com.tencent.aai.audio.data.PcmAudioDataSource (the speech SDK is not served): a
// source of 16 kHz mono 16-bit PCM samples.
package com.tencent.aai.audio.data;

import com.tencent.aai.exception.ClientException;

public interface PcmAudioDataSource {
    void start() throws ClientException;

    /** Reads up to length samples into audioPcmData; returns how many, or a negative number on error. */
    int read(short[] audioPcmData, int length);

    void stop();
}
