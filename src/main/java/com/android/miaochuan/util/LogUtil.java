/*
 * Logs exceptions at error level under one fixed tag, with the caller's tag and the exception
 * message in the text. info and debug drop their input.
 */
package com.android.miaochuan.util;

import android.util.Log;

public class LogUtil {
	
    public static void logException(String tag, Throwable ex) {
    	String message = tag + "\n -> " + ex.getMessage();
        Log.e("mumayiap", message, ex);
    }
    
	public static void info(String tag, String message) {
		// Informational output is disabled.
    }
	
    public static void debug(String tag, String message) {
    	// Debug output is disabled.
    }

}
