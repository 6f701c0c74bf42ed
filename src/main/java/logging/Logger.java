package logging;

import android.util.Log;

/** The app's log, over android.util.Log. */
public final class Logger {
    public static final Logger instance = new Logger();
    private static final String TAG = "PulseShare";

    public void info(String message) {
        Log.i(TAG, message);
    }

    /** The settings screen's name for info. */
    public void log(String message) {
        info(message);
    }

    public void warn(String message) {
        Log.w(TAG, message);
    }

    public void error(Throwable error) {
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }
}
