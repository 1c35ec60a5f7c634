package com.payu.custombrowser.wrapper;

import android.app.Activity;

import com.payu.custombrowser.PayUCustomBrowserCallback;
import com.payu.custombrowser.bean.CustomBrowserConfig;

/**
 * A payment flow the custom browser hands a payment to; results go to the merchant's callback.
 */
public abstract class BasePaymentWrapper {
    /**
     * This class never assigns it; each subclass has to set it.
     */
    protected PayUCustomBrowserCallback callback;

    public abstract void makePayment(Activity activity, CustomBrowserConfig config);

    public abstract void verifyVpa(String apiResponse);
}
