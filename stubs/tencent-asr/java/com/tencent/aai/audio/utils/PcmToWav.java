// Stand-in for Tencent ASR's com.tencent.aai.audio.utils.PcmToWav (the speech SDK is not served): wraps raw
// 16 kHz mono 16-bit PCM in a 44-byte RIFF/WAVE header.
package com.tencent.aai.audio.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The header's size fields come from the PCM file's length, read before copying, and are written
 * little-endian. A failed copy deletes the partial WAV and leaves the PCM file in place.
 */
public final class PcmToWav {
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;

    private PcmToWav() {
    }

    /** Writes wavPath from pcmPath; deletes the PCM file afterwards when deletePcmFile. False on failure. */
    public static boolean makePCMFileToWAVFile(String pcmPath, String wavPath, boolean deletePcmFile) {
        File pcm = new File(pcmPath);
        if (!pcm.isFile()) {
            return false;
        }
        long dataLength = pcm.length();
        try (InputStream in = new BufferedInputStream(new FileInputStream(pcm));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(wavPath))) {
            out.write(header(dataLength));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            new File(wavPath).delete();
            return false;
        }
        if (deletePcmFile) {
            pcm.delete();
        }
        return true;
    }

    private static byte[] header(long dataLength) {
        int byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
        byte[] h = new byte[44];
        ascii(h, 0, "RIFF");
        int32(h, 4, dataLength + 36);
        ascii(h, 8, "WAVE");
        ascii(h, 12, "fmt ");
        int32(h, 16, 16);
        int16(h, 20, 1);
        int16(h, 22, CHANNELS);
        int32(h, 24, SAMPLE_RATE);
        int32(h, 28, byteRate);
        int16(h, 32, CHANNELS * BITS_PER_SAMPLE / 8);
        int16(h, 34, BITS_PER_SAMPLE);
        ascii(h, 36, "data");
        int32(h, 40, dataLength);
        return h;
    }

    private static void ascii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void int32(byte[] b, int at, long v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    private static void int16(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }
}
