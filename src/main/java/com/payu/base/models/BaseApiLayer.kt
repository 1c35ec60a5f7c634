package com.payu.base.models

import com.payu.base.listeners.OnDeleteSavedOptionListener
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.listeners.OnPaymentResultListener

/**
 * The payment backend the checkout's caller hands to the UI: the payment options it offers, the
 * images of options, deleting saved options and making payments.
 */
abstract class BaseApiLayer {
    /**
     * Null when the caller gave no parameters; its userToken is what unlocks saved options.
     */
    abstract val payUPaymentParams: PayUPaymentParams?

    /** Every payment mode offered, saved cards included. */
    abstract val paymentModes: ArrayList<PaymentMode>

    /**
     * The image comes back through the listener, not as a return value.
     */
    abstract fun getImageForPaymentOption(imageParam: ImageParam, listener: OnFetchImageListener)

    abstract fun deleteSavedOption(savedCardOption: SavedCardOption, listener: OnDeleteSavedOptionListener)

    /** Checks a wallet's phone number or a UPI option's VPA before paying with it. */
    abstract fun verifyPaymentOption(paymentOption: PaymentOption, listener: OnPaymentResultListener)

    /**
     * The outcome goes to the listener, as isSuccess and the response text.
     */
    abstract fun makePayment(paymentModel: PaymentModel, listener: OnPaymentResultListener)
}
