/*
 * Reads each observed value as a color resource ID, resolves it with the fragment's context and
 * applies it to the card number label's text color.
 */
package com.payu.ui.view.fragments

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

class CardNumberLabelColorObserver(private val fragment: AddCardFragment) : Observer<Any> {
    override fun onChanged(value: Any) {
        fragment.cardNumberLabel?.setTextColor(
            ContextCompat.getColor(
                fragment.context!!,
                value as Int
            )
        )
    }
}
