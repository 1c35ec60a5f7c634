/*
 * Serializable holder of a payment flow's state, null until set.
 */
package com.payu.base.models

import java.io.Serializable

class PaymentFlowState : Serializable {
    var paymentState: PaymentState? = null
}
