/*
 * Enables the add-card pay button at full opacity on true, and disables it at half opacity on
 * false.
 */
package com.payu.ui.view.fragments

import androidx.lifecycle.Observer

class ViewAlphaObserver<T>(val fragment: AddCardFragment) : Observer<T> {
    override fun onChanged(value: T) {
        if (value as Boolean) {
            fragment.payButton?.alpha = 1F
            fragment.payButton?.isEnabled = true
        } else {
            fragment.payButton?.alpha = 0.5F
            fragment.payButton?.isEnabled = false
        }
    }
}
