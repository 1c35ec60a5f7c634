package com.payu.base.models

/**
 * The merchant's parameters of the payment: the user's phone and the user token that unlocks
 * the user's saved options.
 */
class PayUPaymentParams(
    var phone: String? = null,
    var userToken: String? = null,
    var amount: String? = null,
    var transactionId: String? = null
)
