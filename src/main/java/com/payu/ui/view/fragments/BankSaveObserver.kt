/*
 * Turns a bank chosen through the search view model's bankSave into a payment. The value is reset
 * to null before paying, so the same choice is not paid twice. A missing api layer becomes a
 * bankError instead of a payment.
 */
package com.payu.ui.view.fragments

import androidx.lifecycle.Observer
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.ViewUtils

/** Pays with the chosen bank through the api layer, once: the tap is consumed before paying. */
internal class BankSaveObserver<T>(val fragment: NetBankingFragment) : Observer<T> {
    override fun onChanged(value: T) {
        // Setting bankSave to null below calls this observer again with null, and that call stops
        // here.
        if (value == null) return
        fragment.searchViewModel?.bankSave?.value = null
        val apiLayer = SdkUiInitializer.apiLayer
        if (apiLayer == null) {
            fragment.searchViewModel?.bankError?.value =
                ErrorResponse(fragment.getString(R.string.payu_payment_unavailable))
            return
        }
        apiLayer.makePayment(PaymentModel().apply { paymentOption = value as PaymentOption },
            ViewUtils.resultCallback(apiLayer.payUPaymentParams))
    }
}
