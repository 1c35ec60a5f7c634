package com.payu.gpay.callbacks;

/**
 * The merchant's callback for a GPay payment, set in GPaySessionState.
 */
public interface PayUGPayCallback {
    /**
     * Reports an error of the flow itself, apart from the two payment outcomes.
     */
    void onGpayErrorReceived(int errorCode, String errorMessage);

    void onPaymentFailure(String payuResponse, String merchantResponse);

    void onPaymentSuccess(String payuResponse, String merchantResponse);
}
