/*
 * When the observed Boolean is true, gives the net-banking search field a leading search icon with
 * an 8dp gap; false leaves the field unchanged.
 */
package com.payu.ui.view.fragments

import androidx.lifecycle.Observer
import com.payu.ui.R

internal class EditTextDrawableObserver<T>(val fragment: NetBankingFragment) : Observer<T> {
    override fun onChanged(value: T) {
        if (value as Boolean) {
            fragment.searchEditText?.apply {
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.payu_search_hint, 0, 0, 0)
                compoundDrawablePadding = fragment.activity!!.resources.getDimension(R.dimen.payu_dimen_8dp).toInt()
            }
        }
    }
}
