/*
 * Sets the offer label's text colour from an Int LiveData value.
 */
package com.payu.ui.view.fragments

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

/**
 * Observer class for textColor property
 */
class TextColorObserver<T>(private val fragment: AddCardFragment) : Observer<T> {

    override fun onChanged(value: T) {
        (value as Int).let {
            // The value is a colour resource id, resolved through the fragment's context.
            fragment.offerTextLabel?.setTextColor(ContextCompat.getColor(fragment.context!!, it))
        }
    }
}
