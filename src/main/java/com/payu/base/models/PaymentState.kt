/*
 * States a payment flow can be in; VPA is the only one.
 */
package com.payu.base.models

enum class PaymentState {
    VPA
}
