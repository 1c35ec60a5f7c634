/*
 * Formats text as it is typed into either the expiry field or a card-number field, chosen by the
 * EditText's id, and reports each result to the AddCardCallback with that id. beforeTextChanged
 * records the old length so afterTextChanged can tell a deletion from an insertion before it
 * rewrites the text. Each rewrite detaches the watcher first and attaches it again afterwards, so
 * setText does not re-enter afterTextChanged. lastLength carries the previous formatted
 * card-number length between calls and decides which way the cursor moves past a separator.
 */
package com.payu.ui.view

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import com.payu.ui.R.id as ViewIds
import com.payu.ui.view.fragments.AddCardCallback

/**
 * groupSize counts one group's digits plus its separator, so 5 gives groups of four digits; a
 * separator equal to NULL turns card-number formatting off.
 */
class CardInputWatcher(
    private var editText: EditText?,
    private val groupSize: Int,
    private val separator: Char,
    private val listener: AddCardCallback?
) : TextWatcher {

    /**
     * Matches digit strings that start with 34 or 37 and have at least one more digit; these get
     * groups of 4, 6 and the rest.
     */
    private val amexPattern = "^3[47][\\d]+"
    /**
     * Length of the last formatted card-number text, compared with the new length to tell whether
     * a separator was added or removed next to the cursor.
     */
    private var lastLength: Int = 0
    private var isAmex = false
    /**
     * A value larger than the new length marks a deletion in the expiry branch.
     */
    private var previousLength: Int = 0

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        previousLength = s?.length ?: 0
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {

        // While the expiry text is rewritten the watcher is removed, because setText, clear and
        // replace would otherwise call back into this method.
        if (editText?.id == ViewIds.etExpiry) {
            editText?.removeTextChangedListener(this)
            // Deletion path: if the slash is gone and three or more characters remain, it is put
            // back after a valid month, e.g. deleting it from 12/5 gives 125 and then 12/5 again;
            // an invalid month clears the field.
            if (previousLength > 0 && previousLength > s!!.length) {
                if (!s.contains("/") && s.length > 2) {
                    if (isValidMonth((s.subSequence(0, 2).toString()))) {
                        val formattedString = formatExpiry(s.toString())
                        editText?.setText(formattedString)
                        editText?.setSelection(formattedString.length)
                    } else {
                        editText?.text?.clear()
                    }
                }
            } else when (s!!.length) {
                // Five characters, e.g. pasted 13/25: an invalid month in the first two places is
                // deleted, leaving /25.
                5 -> {
                    if (!isValidMonth((s.subSequence(0, 2).toString()))) {
                        s.replace(0, 2, "")
                    }
                }
                // Third character after a month: 125 becomes 12/5 with the cursor at the end,
                // while 135 clears the field.
                3 -> {
                    if (isValidMonth((s.subSequence(0, 2).toString()))) {
                        val formattedString = formatExpiry(s.toString())
                        editText?.setText(formattedString)
                        editText?.setSelection(formattedString.length)
                    } else {
                        editText?.text?.clear()
                    }
                }
                else -> {
                    // One or two characters must already be a possible month, so 1 is kept but 2
                    // or 13 clears the field; empty text also fails the check, and clearing it
                    // changes nothing.
                    if (s.length < 3 && !isValidMonth(s.toString())) {
                        editText?.text?.clear()
                    }
                }
            }
            // The listener gets the text as it reads after formatting.
            listener?.onTextChanged(editText?.text.toString(), editText!!.id)
            editText?.addTextChangedListener(this)

        } else if (s!!.isNotEmpty()) {
            // With no separator the raw text is passed on unformatted.
            if (separator != NULL) {
                val text = s.toString()

                // remove all non-digit characters
                val digits = text.replace("[^0-9]".toRegex(), "")

                // numbers starting with 34 or 37 get separators after the 4th and 10th digit
                if (editText?.id == ViewIds.et_add_card) {
                    // Only the field with this id can switch to Amex grouping; other fields keep
                    // whatever isAmex last held.
                    isAmex = amexPattern.toRegex().matches(digits)
                }

                var spaced = ""
                if (!TextUtils.isEmpty(digits)
                    && !digits.equals(separator.toString(), ignoreCase = true)
                ) {
                    run {
                        val digitArray = digits.toCharArray()

                        val digitCount = digitArray.size

                        for (i in digitArray.indices) {
                            spaced += digitArray[i]
                            val currentIndex = i + 1
                            if (isAmex) {
                                // For example 378282246310005 becomes 3782 822463 10005, with no
                                // separator after the last digit.
                                if ((currentIndex == 4 || currentIndex == 10)
                                    && currentIndex != digitCount
                                ) {
                                    spaced += separator
                                }

                            } else {
                                // With groupSize 5 a separator follows every fourth digit:
                                // 4111111111111111 becomes 4111 1111 1111 1111.
                                if (currentIndex % (groupSize - 1) == 0
                                    && currentIndex != digitCount
                                ) {
                                    spaced += separator
                                }
                            }
                        }
                    }
                }


                // The cursor is read before setText, which moves it.
                val selectionStart = editText?.selectionStart
                editText?.removeTextChangedListener(this)
                editText?.setText(spaced)
                if (spaced.length == selectionStart || spaced.isEmpty()) {
                    editText?.let {
                        it.setSelection(it.text?.length!!)
                    }
                } else {
                    var pos = selectionStart
                    if (isAmex) {
                        // Positions 5 and 12 lie just after an Amex separator; the cursor steps
                        // past it when the text grew and back when it shrank, so it stays beside
                        // the digit just typed or deleted, while position 15 jumps to the end.
                        if (pos == 5 || pos == 12) {
                            pos = if (spaced.length > lastLength) {
                                pos!! + 1
                            } else if (spaced.length < lastLength) {
                                pos!! - 1
                            } else {
                                pos
                            }

                        } else if (pos == 15) {
                            pos = spaced.length
                        }
                    } else if (pos!! > 0 && pos % groupSize == 0) {
                        // For other cards the positions just after a separator are multiples of
                        // groupSize, e.g. 5, 10 and 15 when groupSize is 5, and get the same
                        // shift.
                        pos = if (spaced.length > lastLength) {
                            pos + 1
                        } else if (spaced.length < lastLength) {
                            pos - 1
                        } else {
                            pos
                        }
                    }
                    // A typed separator or other non-digit is dropped, so the cursor can't pass the end.
                    editText?.setSelection(pos!!.coerceAtMost(spaced.length))
                }
                editText?.addTextChangedListener(this)

                // Saved after the rewrite so the next call compares against the formatted length.
                lastLength = spaced.length
                listener?.onTextChanged(spaced, editText!!.id)
            } else {
                listener?.onTextChanged(s.toString(), editText!!.id)
            }
        } else {
            // An emptied field resets lastLength so the next insertion is measured from zero.
            lastLength = 0
            listener?.onTextChanged(s.toString(), editText!!.id)
        }
    }

    /**
     * Puts a slash before the third character only: 1225 becomes 12/25 and 1 stays 1.
     */
    private fun formatExpiry(expiry: String): String {

        val expValue = StringBuilder()
        var count = 0
        for (c in expiry) {
            if (count == 2) {
                expValue.append("/")
            }
            expValue.append(c)
            count++
        }
        return expValue.toString()
    }

    /**
     * A single digit is accepted only as 0 or 1. Two digits must be 01 to 12. Non-digit input
     * makes toInt throw NumberFormatException.
     */
    private fun isValidMonth(month: String): Boolean {

        return if (month.length == 1) {
            month.toInt() < 2
        } else month.length == 2 && month.toInt() in 1..12
    }

    companion object {
        private const val NULL = '\u0000'
    }
}
