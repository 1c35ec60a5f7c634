package com.payu.gpay.utils;

import android.util.Log;

/* Log will be visible by this Command: adb shell setprop log.tag.PAYU VERBOSE */
public class GPayLogger {
    /**
     * Writes only when the PAYU tag allows VERBOSE, which is off by default.
     */
    public static synchronized void log(String aMessage) {
        if (Log.isLoggable("PAYU", Log.VERBOSE)) {
            Log.v("PAYU", aMessage);
        }
    }
}
