/*
 * Only errors reach Logcat, wrapped in banners and tagged with the caller's file and line; the
 * debug methods have empty bodies.
 */
package app.dialog;

import android.util.Log;

public abstract class AppLog {
    /**
     * Debug log; does nothing.
     */
    public static void logDebug(String msg) {
    }

    /** Other names callers use for logDebug. */
    public static void debug(String msg) { logDebug(msg); }

    public static void logString(String msg) { logDebug(msg); }

    /**
     * E log.
     */
    public static void logError(String msg) {
        Log.e(getCallerLocation(), "########################################\n" + msg + "\n######################################\n");
    }

    /**
     * Tagged debug log; does nothing.
     */
    public static void logWithTag(String tag, String msg) {
    }

    private static String getCallerLocation() {
        // Index 0 is this method and 1 is logError, so index 2 is logError's caller; called from
        // any other depth, it would tag the wrong frame.
        StackTraceElement[] trace = new Throwable().getStackTrace();
        return (trace[2].getFileName() + "[" + trace[2].getLineNumber() + "]");
    }
}
