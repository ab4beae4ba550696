/*
 * Wrappers over android.util.Log that write every message under one fixed tag. Each message is
 * prefixed with the caller's tag and an arrow on a new line. exception logs the throwable's
 * message together with its stack trace.
 */
package com.pelvodex.dwon.util;

import android.util.Log;

/**
 * 日志打印
 */
public class LogUtil {
    private static final String LOCAL_TAG = "mumayiap";

    public static void debug(String tag, String message) {
        Log.d(LOCAL_TAG, tag + "\n - > " + message);
    }

    public static void exception(String tag, Throwable t) {
        Log.e(LOCAL_TAG, tag + "\n -> " + t.getMessage(), t);
    }

    public static void error(String tag, String s) {
        Log.e(LOCAL_TAG, tag + "\n - > " + s);
    }

    /**
     * 打印信息
     */
    public static void info(String tag, String message) {
        Log.i(LOCAL_TAG, tag + "\n - > " + message);
    }

    public static void verbose(String tag, String message) {
        Log.v(LOCAL_TAG, tag + "\n - > " + message);
    }

    public static void warn(String tag, String message) {
        Log.w(LOCAL_TAG, tag + "\n - > " + message);
    }
}
