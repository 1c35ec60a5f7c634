package com.payu.gpay;

/**
 * Settings of one GPay payment: the URL the app's result is verified at.
 */
public class GPayRequestConfig {
    /**
     * Fixed at construction, and null if null was passed.
     */
    private final String verifyUrl;

    public GPayRequestConfig(String verifyUrl) {
        this.verifyUrl = verifyUrl;
    }

    public String getVerifyUrl() {
        return verifyUrl;
    }
}
