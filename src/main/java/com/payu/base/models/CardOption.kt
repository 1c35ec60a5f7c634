package com.payu.base.models

open class CardOption : PaymentOption() {
    var cardNumber: String? = null
    var cardBinInfo: CardBinInfo? = null
    var expiryMonth: String? = null
    var expiryYear: String? = null
    var cvv: String? = null
    /** The EMI tenure taken, for a card paid in installments. */
    var emiTenure: PaymentOption? = null
    /**
     * Defaults to false: a card is saved only after setShouldSaveCard(true).
     */
    private var saveCard: Boolean = false
    val shouldSaveCard: Boolean
        get() = saveCard

    fun setShouldSaveCard(shouldSaveCard: Boolean) {
        saveCard = shouldSaveCard
    }
}
