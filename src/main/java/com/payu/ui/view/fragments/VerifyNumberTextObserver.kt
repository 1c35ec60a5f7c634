package com.payu.ui.view.fragments

import androidx.lifecycle.Observer

/** Writes the emitted string into the verify action. */
internal class VerifyNumberTextObserver<T>(val fragment: WalletFragment) : Observer<T> {
    override fun onChanged(value: T) {
        // A null or non-String value throws on this cast.
        fragment.verifyNumberView?.text = value as String
    }
}
