package com.payu.base.models

/**
 * A way to pay offered at checkout (cards, net banking, a wallet, ...) with its options and offer.
 */
class PaymentMode(
    var name: String = "",
    var type: PaymentType? = null,
    var optionDetail: ArrayList<PaymentOption>? = null,
    var offerDetail: String = ""
) : ParcelableModel()
