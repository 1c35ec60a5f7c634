// Stand-in for the network library's generated BuildConfig.
package com.payu.socketverification;

public final class BuildConfig {
    public static final String VERSION_NAME = "1.0.0";
}
