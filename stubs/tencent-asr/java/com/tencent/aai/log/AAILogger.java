// Stand-in for Tencent ASR's com.tencent.aai.log.AAILogger (the speech SDK is not served): the SDK's log level
// and log-file switch; messages at or above the level go to android.util.Log.
package com.tencent.aai.log;

import android.content.Context;
import android.util.Log;

public final class AAILogger {
    private static volatile int logLevel = Log.INFO;
    private static volatile boolean needLogFile = false;

    private AAILogger() {
    }

    public static void setNeedLogFile(boolean need, Context context) {
        needLogFile = need;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static boolean isNeedLogFile() {
        return needLogFile;
    }

    public static void log(int priority, String tag, String message) {
        if (priority >= logLevel) {
            Log.println(priority, tag, message);
        }
    }
}
