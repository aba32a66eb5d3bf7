/*
 * Two shared loggers over android.util.Log, each fixed to its own tag. error() writes the
 * throwable's text and stack trace at error level, and log() writes a message at info level.
 */
package com.zenlavex.homemate.common.debug.log;

import android.util.Log;

/**
 * The app's logs: errorLog() for caught errors, hlog() for the page trail.
 */
public class MyLogger {

    private static final MyLogger ERROR_LOG = new MyLogger("HomeMateError");
    private static final MyLogger H_LOG = new MyLogger("HomeMate");

    private final String tag;

    private MyLogger(String tag) {
        this.tag = tag;
    }

    public static MyLogger errorLog() {
        return ERROR_LOG;
    }

    public static MyLogger hlog() {
        return H_LOG;
    }

    public void error(Throwable throwable) {
        Log.e(tag, throwable.toString(), throwable);
    }

    public void log(String message) {
        Log.i(tag, message);
    }
}
