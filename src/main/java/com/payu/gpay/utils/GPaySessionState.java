/*
 * Holds one process-wide set of session values behind the single enum constant SINGLETON, read and
 * written through plain getters and setters with no locking. The payment handler reads the
 * callback and the custom dialog view from it, and GPayUtils.loadUrlsFromMetadata writes both
 * URLs. Fields stay null until set, except webServiceUrl.
 */
package com.payu.gpay.utils;

import android.view.View;

import com.payu.gpay.PaymentType;
import com.payu.gpay.callbacks.PayUGPayCallback;

public enum GPaySessionState {
    SINGLETON;

    private String postUrl;
    /**
     * Starts as an empty string rather than null, so a read before loadUrlsFromMetadata gets empty
     * text.
     */
    private String webServiceUrl = "";
    private PaymentType currentPaymentType;
    private View payUCustomDialogView;
    private PayUGPayCallback payUGPayCallback;
    private MerchantPaymentType paymentTypeForMerchant;

    public PaymentType getCurrentPaymentType() {
        return currentPaymentType;
    }

    public View getPayUCustomDialogView() {
        return payUCustomDialogView;
    }

    /**
     * May be null; the payment handler checks it before each report.
     */
    public PayUGPayCallback getPayUGPayCallback() {
        return payUGPayCallback;
    }

    public MerchantPaymentType getPaymentTypeForMerchant() {
        return paymentTypeForMerchant;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getWebServiceUrl() {
        return webServiceUrl;
    }

    public void setCurrentPaymentType(PaymentType currentPaymentType) {
        this.currentPaymentType = currentPaymentType;
    }

    public void setPayUCustomDialogView(View payUCustomDialogView) {
        this.payUCustomDialogView = payUCustomDialogView;
    }

    public void setPayUGPayCallback(PayUGPayCallback payUGPayCallback) {
        this.payUGPayCallback = payUGPayCallback;
    }

    public void setPaymentTypeForMerchant(MerchantPaymentType paymentTypeForMerchant) {
        this.paymentTypeForMerchant = paymentTypeForMerchant;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public void setWebServiceUrl(String webServiceUrl) {
        this.webServiceUrl = webServiceUrl;
    }
}
