package com.payu.base.models

/**
 * One way to pay within a payment mode: a card, a bank, a wallet, a UPI app or an EMI tenure.
 */
open class PaymentOption : ParcelableModel() {
    var paymentType: PaymentType? = null
    /**
     * Empty rather than null when unknown; adapters show and search it directly.
     */
    var bankName: String = ""
}
