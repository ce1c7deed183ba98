/*
 * A process-wide switch for info logging, off until setLogEnable(true).
 */
package com.obraren.sceneadsdk.base.utils.log;

import android.util.Log;

public class LogUtils {

    /**
     * Volatile so a switch made on one thread shows on others.
     */
    private static volatile boolean logEnable = false;

    public static boolean isLogEnable() {
        return logEnable;
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void logi(String tag, String msg) {
        if (logEnable) {
            Log.i(tag, msg);
        }
    }
}
