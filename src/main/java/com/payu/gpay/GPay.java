package com.payu.gpay;

/**
 * Versions of the companion SDKs, set by the merchant's integration and added to analytics.
 */
public class GPay {
    /**
     * Mutable statics, null until set; readers see the last value written.
     */
    public static String cb_version_name;
    public static String upi_sdk_version;
}
