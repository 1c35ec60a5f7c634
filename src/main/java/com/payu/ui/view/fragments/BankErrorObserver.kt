package com.payu.ui.view.fragments

import androidx.lifecycle.Observer
import com.payu.base.models.ErrorResponse
import com.payu.ui.R
import com.payu.ui.model.utils.ViewUtils

/** Shows the error of the bank screen in the snackbar. */
internal class BankErrorObserver<T>(val fragment: NetBankingFragment) : Observer<T> {
    override fun onChanged(value: T) {
        // Any value other than an ErrorResponse throws on the cast. A null message shows nothing.
        ViewUtils.showSnackbar((value as ErrorResponse).errorMessage, R.drawable.payu_cards, fragment.activity)
    }
}
