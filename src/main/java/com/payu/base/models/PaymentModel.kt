package com.payu.base.models

/**
 * What is paid with: the option and the state of the payment flow.
 */
class PaymentModel : ParcelableModel() {
    /**
     * Both fields are serialized with the model when it is parcelled.
     */
    var paymentOption: PaymentOption? = null
    var paymentFlowState: PaymentFlowState? = null
}
