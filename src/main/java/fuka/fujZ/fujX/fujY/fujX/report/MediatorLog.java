package fuka.fujZ.fujX.fujY.fujX.report;

import android.util.Log;

public class MediatorLog {
    /**
     * Nothing is logged unless debug is true. A tag "Load" is logged as "MediatorLoad".
     */
    public static boolean debug;
    public static void error(String tag, String message) {
        if (debug)
            Log.e("Mediator" + tag, message);
    }

    public static void info(String tag, String message) {
        if (debug)
            Log.i("Mediator" + tag, message);
    }

    public static void d(String tag, String msg) {
        if (debug)
            Log.d("Mediator" + tag, msg);
    }


}
