package com.payu.ui.view.fragments

import android.view.View
import androidx.lifecycle.Observer

/** Shows the verify progress for true and removes it for false. */
internal class VerifyProgressVisibleObserver<T>(val fragment: WalletFragment) : Observer<T> {
    override fun onChanged(value: T) {
        // GONE, so the hidden progress takes no layout space.
        fragment.verifyProgressBar?.visibility = if (value as Boolean) View.VISIBLE else View.GONE
    }
}
