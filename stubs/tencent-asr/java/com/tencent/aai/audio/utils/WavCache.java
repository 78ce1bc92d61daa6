// Stand-in for Tencent ASR's com.tencent.aai.audio.utils.WavCache (the speech SDK is not served): opens and
// closes the stream that raw PCM is written to.
package com.tencent.aai.audio.utils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class WavCache {
    private WavCache() {
    }

    /** Creates (or empties) directory/fileName and opens it for writing. */
    public static DataOutputStream creatPmcFileByPath(String directory, String fileName) throws IOException {
        File dir = new File(directory);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(dir, fileName))));
    }

    public static void closeDataOutputStream(DataOutputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.flush();
        } catch (IOException ignored) {
            // closed below anyway
        }
        try {
            stream.close();
        } catch (IOException ignored) {
            // nothing left to do
        }
    }
}
