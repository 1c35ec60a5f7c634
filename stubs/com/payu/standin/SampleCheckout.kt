// Sample payment modes for the checkout start and the tests, given to the stand-in api layer.
package com.payu.standin

import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardScheme
import com.payu.base.models.CardType
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption

object SampleCheckout {
    private val cards = listOf(
        Triple("4111111111111111", CardScheme.VISA, "HDFC Bank"),
        Triple("378282246310005", CardScheme.AMEX, "American Express"),
        Triple("5555555555554444", CardScheme.MAST, ""),
        Triple("4012888888881881", CardScheme.VISA, "ICICI Bank"),
        Triple("6521000000000006", CardScheme.RUPAY, "State Bank of India")
    )
    val banks = listOf("State Bank of India", "HDFC Bank", "ICICI Bank", "Axis Bank", "SBI Card Bank", "Kotak Mahindra Bank")

    fun savedCard(number: String, scheme: CardScheme, bank: String) = PaymentMode(
        bank, PaymentType.CARD, arrayListOf(SavedCardOption().apply {
            paymentType = PaymentType.CARD
            cardNumber = number
            bankName = bank
            cardBinInfo = CardBinInfo().apply { cardScheme = scheme; cardType = CardType.CC }
        })
    )

    /** Saved cards first, then net banking (six banks and a VPA), a wallet, UPI, a new card and EMI. */
    fun paymentModes(savedCards: Int = 2): ArrayList<PaymentMode> {
        val modes = ArrayList(cards.take(savedCards).map { savedCard(it.first, it.second, it.third) })
        val netBanking = ArrayList<PaymentOption>(banks.map { name ->
            PaymentOption().apply { paymentType = PaymentType.NB; bankName = name }
        })
        netBanking += UPIOption().apply { paymentType = PaymentType.VPA; bankName = "UPI" }
        modes += PaymentMode("Net Banking", PaymentType.NB, netBanking)
        modes += PaymentMode("PayTM", PaymentType.MOBILE_WALLET,
            arrayListOf(WalletOption().apply { paymentType = PaymentType.MOBILE_WALLET; bankName = "PayTM" }))
        modes += PaymentMode("UPI", PaymentType.UPI,
            arrayListOf(UPIOption().apply { paymentType = PaymentType.UPI; bankName = "UPI" }), "Cashback on UPI")
        modes += PaymentMode("Cards", PaymentType.CARD, arrayListOf())
        modes += PaymentMode("EMI", PaymentType.EMI, ArrayList<PaymentOption>(listOf(3, 6, 9).map { months ->
            PaymentOption().apply { paymentType = PaymentType.EMI; bankName = "$months months" }
        }))
        return modes
    }
}
