/*
 * Keeps the card number field within a maximum length that arrives as an Int from LiveData. Every
 * value replaces the field's input filters with one LengthFilter. A positive value also trims
 * existing text that already reaches or passes the limit.
 */
package com.payu.ui.view.fragments

import android.text.InputFilter
import androidx.lifecycle.Observer

/**
 * Observer class for maxLength property
 */
class CardNumberMaxLengthObserver<T>(private val fragment: AddCardFragment) : Observer<T> {

    /**
     * The value must be an Int or the cast throws.
     */
    override fun onChanged(value: T) {
        (value as Int).let {
            fragment.cardNumberInput?.apply{
                // Assigning a new array drops every filter set before, so this filter is the only
                // one left.
                arrayOf<InputFilter>(InputFilter.LengthFilter(it)).also { filters = it }
            }
            // Cut the text down to the max length once it reaches or exceeds it
            if (it > 0) {
                val currentLength = fragment.cardNumberInput?.text?.length
                currentLength?.let { length ->
                    when {
                        // For a limit of 16, a length of 10 gives -1 and the text is left alone, a
                        // length of 16 gives 0, and a length of 19 gives 1.
                        length < it -> -1
                        length == it -> 0
                        else -> 1
                    }
                }.let{ result ->
                    if (result!! >= 0){
                        // For a 19-character text and a limit of 16, substring(0, 16) keeps the
                        // first 16 characters, and the cursor moves to index 16, the end.
                        val cardNumberView = fragment.cardNumberInput
                        cardNumberView?.setText(cardNumberView.text?.toString()?.substring(0, it))
                        cardNumberView?.setSelection(it)
                    }
                }
            }
        }
    }
}
