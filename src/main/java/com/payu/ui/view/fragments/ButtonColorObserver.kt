/*
 * Enables the wallet fragment's verify-number view in the primary color on true, and disables it
 * in grey on false; the fragment must have a context.
 */
package com.payu.ui.view.fragments

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.payu.ui.R

internal class ButtonColorObserver<T>(val fragment: WalletFragment) : Observer<T> {
    override fun onChanged(value: T) {
        // The value must be a Boolean, because the cast fails on any other type and on null.
        if (value as Boolean) {
            fragment.verifyNumberView?.isEnabled = true
            fragment.verifyNumberView?.setTextColor(ContextCompat.getColor(fragment.context!!, R.color.one_payu_colorPrimary))
        } else {
            fragment.verifyNumberView?.isEnabled = false
            fragment.verifyNumberView?.setTextColor(ContextCompat.getColor(fragment.context!!, R.color.payu_color_8f9dbd))
        }
    }
}
