/*
 * Keeps process-wide custom-browser state in a single enum instance: the merchant's callback,
 * replaced by each set call, and a set of PaymentOption values that are added and removed one at a
 * time.
 */
package com.payu.custombrowser.bean;

import com.payu.custombrowser.PayUCustomBrowserCallback;
import com.payu.custombrowser.util.PaymentOption;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide state of the custom browser: the merchant's callback and the payment options
 * found available.
 */
public enum CustomBrowserSingleton {
    /**
     * As an enum constant, the instance is created once per class loader, on first use.
     */
    SINGLETON;

    private PayUCustomBrowserCallback payuCustomBrowserCallback;
    /**
     * Because this is a HashSet, adding an option already present changes nothing and removing an
     * absent one does nothing. The getter returns this live set, not a copy.
     */
    private final Set<PaymentOption> paymentOptions = new HashSet<>();

    public PayUCustomBrowserCallback getPayuCustomBrowserCallback() {
        return payuCustomBrowserCallback;
    }

    public void setPayuCustomBrowserCallback(PayUCustomBrowserCallback payuCustomBrowserCallback) {
        this.payuCustomBrowserCallback = payuCustomBrowserCallback;
    }

    public Set<PaymentOption> getPaymentOptions() {
        return paymentOptions;
    }

    // An unset option is not kept.
    public void setPaymentOption(PaymentOption paymentOption) {
        if (paymentOption != null) {
            paymentOptions.add(paymentOption);
        }
    }

    public void removePaymentOption(PaymentOption paymentOption) {
        paymentOptions.remove(paymentOption);
    }
}
