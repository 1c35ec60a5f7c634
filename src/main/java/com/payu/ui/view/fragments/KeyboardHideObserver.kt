/*
 * Hides the soft keyboard from the net-banking search field's window whenever any value is
 * emitted, whatever that value is.
 */
package com.payu.ui.view.fragments

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer

internal class KeyboardHideObserver<T>(val fragment: NetBankingFragment) : Observer<T> {
    override fun onChanged(value: T) {
        fragment.activity?.apply {
            // A finishing or destroyed activity is left alone.
            if(isFinishing || isDestroyed)
                return
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(fragment.searchEditText?.windowToken, 0)
        }
    }
}
