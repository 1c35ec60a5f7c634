package com.payu.ui.model.adapters

import com.payu.base.models.CardOption
import com.payu.base.models.PaymentMode
import com.payu.ui.viewmodel.CheckoutViewModel

/**
 * The quick saved options of the checkout: a saved card row shows its bank and the card's last
 * four digits; a tap pays with it.
 */
class PaymentOptionAdapter(viewModel: CheckoutViewModel, paymentModes: ArrayList<PaymentMode>) :
    PaymentListAdapter(viewModel, paymentModes) {

    /**
     * Reads only the first option of a mode; non-card modes give "". Bank "XYZ" with a number
     * ending 1234 gives "XYZ •••• 1234"; trim drops the space left by an empty bank.
     */
    override fun details(mode: PaymentMode): String =
        (mode.optionDetail?.firstOrNull() as? CardOption)?.let { card ->
            "${card.bankName} •••• ${card.cardNumber.orEmpty().takeLast(4)}".trim()
        } ?: ""
}
