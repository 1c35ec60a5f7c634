/*
 * Limits the wallet phone field to the emitted Int length by replacing all of its input filters
 * with one length filter.
 */
package com.payu.ui.view.fragments

import android.text.InputFilter
import androidx.lifecycle.Observer

internal class MaxLengthObserver<T>(val fragment: WalletFragment) : Observer<T> {
    override fun onChanged(value: T) {
        fragment.phoneEditText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(value as Int))
    }
}
