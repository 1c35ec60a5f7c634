/*
 * Declares the merchant-side callbacks of a custom-browser payment; CustomBrowserSingleton holds
 * the instance in use. Success and failure each deliver two response strings, payuResponse and
 * merchantResponse.
 */
package com.payu.custombrowser;

import android.app.AlertDialog;

import com.payu.custombrowser.bean.CustomBrowserResultData;

/**
 * The merchant's callback for custom-browser payments, set in CustomBrowserSingleton.
 */
public interface PayUCustomBrowserCallback {
    void onPaymentSuccess(String payuResponse, String merchantResponse);

    void onPaymentFailure(String payuResponse, String merchantResponse);

    void onCBErrorReceived(int code, String errorMessage);

    /**
     * resultData names one PaymentOption and says whether it can pay, with an error message.
     */
    void isPaymentOptionAvailable(CustomBrowserResultData resultData);

    void onPaymentTerminate();

    void onVpaEntered(String vpa, PackageListDialogFragment packageListDialogFragment);

    void onBackApprove();

    void onBackDismiss();

    void onBackButton(AlertDialog.Builder alertDialogBuilder);
}
