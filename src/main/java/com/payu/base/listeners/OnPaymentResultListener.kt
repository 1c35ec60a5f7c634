package com.payu.base.listeners

/**
 * Receives the outcome of a payment and the gateway's response.
 */
interface OnPaymentResultListener {
    /**
     * response carries the gateway's reply text, on success and failure alike.
     */
    fun onPaymentResult(isSuccess: Boolean, response: String)
}
