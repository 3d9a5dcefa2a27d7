/*
 * Thin wrappers over android.util.Log that print only while the static debug flag is on, as set
 * through setDebug.
 */
package fuka.fujZ.fujX.fujY.fujX.report;

import android.util.Log;

public class MediatorLog {
    public static boolean debug;
    /**
     * error(tag, String) and info prefix the tag with "Mediator", so tag "Load" logs as
     * "MediatorLoad"; the other methods use the tag unchanged.
     */
    public static void error(String tag, String message) {
        if (debug)
            Log.e("Mediator" + tag, message);
    }

    public static void info(String tag, String message) {
        if (debug)
            Log.i("Mediator" + tag, message);
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void error(String tag, Throwable throwable) {
        if (debug)
            Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void log(String message) {
        log("Mediator", message);
    }

    public static void log(String tag, String message) {
        d(tag, message);
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void print(String tag, String message) {
        d(tag, message);
    }

    /**
     * The format string is expanded only when debug is on, then logged under the tag "Mediator".
     */
    public static void logFormatted(String format, Object... args) {
        if (debug)
            log(String.format(format, args));
    }

    /**
     * String.valueOf makes a null message log as "null" in d, i and w.
     */
    public static void d(String tag, String message) {
        if (debug)
            Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        if (debug)
            Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        if (debug)
            Log.w(tag, String.valueOf(message));
    }
}
