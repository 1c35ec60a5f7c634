package com.payu.custombrowser.util;

import android.util.Log;

/* Log will be visible by this Command: adb shell setprop log.tag.PAYU VERBOSE */
public class Logger {
    public static void d(String message) {
        // Nothing is logged unless the PAYU tag allows DEBUG.
        if (Log.isLoggable("PAYU", Log.DEBUG)) {
            Log.d("PAYU", message);
        }
    }
}
