// Stand-in for the UPI SDK's generated BuildConfig.
package com.payu.upisdk;

public final class BuildConfig {
    public static final String VERSION_NAME = "1.0.0";
}
