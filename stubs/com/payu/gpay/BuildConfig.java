// Stand-in for the GPay module's generated BuildConfig.
package com.payu.gpay;

public final class BuildConfig {
    public static final String VERSION_NAME = "1.3.7";
}
