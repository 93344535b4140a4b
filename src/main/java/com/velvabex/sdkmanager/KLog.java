/*
 * Static logging front end over android.util.Log, controlled by one global on/off flag. Each
 * public method, whether it takes a tag string or an object whose simple class name becomes the
 * tag, goes through log, which formats the message with String.format and sends it to the matching
 * Log level. Info lines get a different tag prefix from the other levels.
 */
package com.velvabex.sdkmanager;

import android.util.Log;

import java.util.Locale;

public class KLog {

    /**
     * Global switch read by every log call; on by default and changed only through enableLog.
     */
    private static boolean enabled = true;

    private enum LogLevel {
        debug,
        verbose,
        warn,
        error,
        info
    }

    private static void log(LogLevel level, String tag, String format, Object... argv) {

        if (enabled) {
            try {
                // Formatting runs even when no arguments are given, so a message with a stray %
                // throws here, gets caught below, and is printed as a stack trace instead of being
                // logged.
                String inputContent = String.format(Locale.CHINA, format, argv);
                switch (level) {
                    case verbose:
                        Log.v("_[K]_" + tag, inputContent);
                        break;
                    case error:
                        Log.e("_[K]_" + tag, inputContent);
                        break;
                    case debug:
                        Log.d("_[K]_" + tag, inputContent);
                        break;
                    case warn:
                        Log.w("_[K]_" + tag, inputContent);
                        break;
                    case info:
                        // Info uses the prefix _[I]_ while every other level uses _[K]_, so tag
                        // filters must match both.
                        Log.i("_[I]_" + tag, inputContent);
                        break;
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    public static void d(String tag, String format, Object... argv) {

        log(LogLevel.debug, tag, format, argv);
    }

    public static void e(String tag, String format, Object... argv) {

        log(LogLevel.error, tag, format, argv);
    }

    public static void enableLog(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * Returns the current value of the enabled flag.
     */
    public static boolean enaleLog() {
        return enabled;
    }

    public static void i(String tag, String format, Object... argv) {

        log(LogLevel.info, tag, format, argv);
    }

    public static void v(String tag, String format, Object... argv) {

        log(LogLevel.verbose, tag, format, argv);
    }

    public static void w(String tag, String format, Object... argv) {

        log(LogLevel.warn, tag, format, argv);
    }

    public static void d(Object object, String format, Object... argv) {

        // Uses the caller object's simple class name as the tag, e.g. passing a JavaScriptProxy
        // instance gives _[K]_JavaScriptProxy; a null object throws here, before log runs.
        log(LogLevel.debug, object.getClass().getSimpleName(), format, argv);
    }

    public static void e(Object object, String format, Object... argv) {

        log(LogLevel.error, object.getClass().getSimpleName(), format, argv);
    }

    public static void i(Object object, String format, Object... argv) {

        log(LogLevel.info, object.getClass().getSimpleName(), format, argv);
    }

    public static void v(Object object, String format, Object... argv) {

        log(LogLevel.verbose, object.getClass().getSimpleName(), format, argv);
    }

    public static void w(Object object, String format, Object... argv) {

        log(LogLevel.warn, object.getClass().getSimpleName(), format, argv);
    }
}
