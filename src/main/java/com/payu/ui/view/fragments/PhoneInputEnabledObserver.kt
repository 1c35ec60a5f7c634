package com.payu.ui.view.fragments

import androidx.lifecycle.Observer

/** Enables the phone field for true and disables it for false. */
internal class PhoneInputEnabledObserver<T>(val fragment: WalletFragment) : Observer<T> {
    override fun onChanged(value: T) {
        // A disabled field takes no input. A non-Boolean value throws on the cast.
        fragment.phoneEditText?.isEnabled = value as Boolean
    }
}
