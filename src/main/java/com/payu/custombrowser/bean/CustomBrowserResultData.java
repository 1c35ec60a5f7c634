/*
 * Carries one answer for PayUCustomBrowserCallback.isPaymentOptionAvailable: which PaymentOption
 * it concerns, whether it is available, and an error message.
 */
package com.payu.custombrowser.bean;

import com.payu.custombrowser.util.PaymentOption;

/**
 * Tells the merchant whether a payment option (a UPI app) can pay, and why not.
 */
public class CustomBrowserResultData {
    private PaymentOption paymentOption;
    /**
     * False by default, so a result whose flag was never set reports the option as unavailable.
     */
    private boolean paymentOptionAvailable;
    private String errorMessage;

    public PaymentOption getPaymentOption() {
        return paymentOption;
    }

    public void setPaymentOption(PaymentOption paymentOption) {
        this.paymentOption = paymentOption;
    }

    public boolean isPaymentOptionAvailable() {
        return paymentOptionAvailable;
    }

    public void setPaymentOptionAvailable(boolean paymentOptionAvailable) {
        this.paymentOptionAvailable = paymentOptionAvailable;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
