/*
 * Mutable settings for one custom-browser payment, filled through setters and passed to
 * BasePaymentWrapper.makePayment. Until a setter is called, strings and the view are null and ints
 * are zero. The getters and setters only read or replace fields, with no checks or conversion, so
 * callers get back exactly the raw values that were set.
 */
package com.payu.custombrowser.bean;

import android.view.View;

/**
 * The merchant's settings of one custom-browser payment.
 */
public class CustomBrowserConfig {
    /**
     * Stored as a single string; the setter neither parses nor validates it.
     */
    private String payuPostData;
    /**
     * An int rather than a boolean; callers compare the raw value, which is zero until set.
     */
    private int isPhonePeUserCacheEnabled;
    private String paymentType;
    private String packageNameForSpecificApp;
    /**
     * Also an int flag, zero until set; no value range is enforced here.
     */
    private int disableIntentSeamlessFailure;
    /**
     * The URL is kept as given, with no format check.
     */
    private String postURL;
    /**
     * An int status, zero until set.
     */
    private int gmsProviderUpdatedStatus;
    /**
     * An int timeout, zero until set; the setter accepts negative values unchanged.
     */
    private int merchantResponseTimeout;
    /**
     * A caller-supplied view, held by reference; null until set.
     */
    private View progressDialogCustomView;

    public String getPayuPostData() {
        return payuPostData;
    }

    public void setPayuPostData(String payuPostData) {
        this.payuPostData = payuPostData;
    }

    public int getIsPhonePeUserCacheEnabled() {
        return isPhonePeUserCacheEnabled;
    }

    public void setIsPhonePeUserCacheEnabled(int isPhonePeUserCacheEnabled) {
        this.isPhonePeUserCacheEnabled = isPhonePeUserCacheEnabled;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPackageNameForSpecificApp() {
        return packageNameForSpecificApp;
    }

    public void setPackageNameForSpecificApp(String packageNameForSpecificApp) {
        this.packageNameForSpecificApp = packageNameForSpecificApp;
    }

    public int getDisableIntentSeamlessFailure() {
        return disableIntentSeamlessFailure;
    }

    public void setDisableIntentSeamlessFailure(int disableIntentSeamlessFailure) {
        this.disableIntentSeamlessFailure = disableIntentSeamlessFailure;
    }

    public String getPostURL() {
        return postURL;
    }

    public void setPostURL(String postURL) {
        this.postURL = postURL;
    }

    public int getGmsProviderUpdatedStatus() {
        return gmsProviderUpdatedStatus;
    }

    public void setGmsProviderUpdatedStatus(int gmsProviderUpdatedStatus) {
        this.gmsProviderUpdatedStatus = gmsProviderUpdatedStatus;
    }

    public int getMerchantResponseTimeout() {
        return merchantResponseTimeout;
    }

    public void setMerchantResponseTimeout(int merchantResponseTimeout) {
        this.merchantResponseTimeout = merchantResponseTimeout;
    }

    public View getProgressDialogCustomView() {
        return progressDialogCustomView;
    }

    public void setProgressDialogCustomView(View progressDialogCustomView) {
        this.progressDialogCustomView = progressDialogCustomView;
    }
}
