/*
 * Drives the soft keyboard for the wallet phone field from a Boolean: true hides it from the
 * field's window, and false asks the input manager to toggle it with a forced show.
 */
package com.payu.ui.view.fragments

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer

internal class KeyboardToggleObserver<T>(val fragment: WalletFragment) : Observer<T> {
    override fun onChanged(value: T) {
        if (value as Boolean) {
            // The fragment must be attached here, because a null activity fails on !!.
            val activity = fragment.activity!!
            val view = fragment.phoneEditText
            // This check comes before the input manager is fetched, so a closing activity is never
            // touched.
            if (activity.isFinishing || activity.isDestroyed)
                return
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(view?.windowToken, 0)
        } else {
            val activity = fragment.activity!!
            if (activity.isFinishing || activity.isDestroyed)
                return
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
                    ?.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }
    }
}
