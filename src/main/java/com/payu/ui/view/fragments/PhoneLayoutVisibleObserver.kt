package com.payu.ui.view.fragments

import android.view.View
import androidx.lifecycle.Observer

/** Shows the phone number row for true and removes it for false. */
internal class PhoneLayoutVisibleObserver<T>(val fragment: WalletFragment) : Observer<T> {
    override fun onChanged(value: T) {
        // GONE, so the hidden row takes no layout space.
        fragment.phoneNumberLayout?.visibility = if (value as Boolean) View.VISIBLE else View.GONE
    }
}
