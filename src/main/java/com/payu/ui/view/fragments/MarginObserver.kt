/*
 * Applies an Int margin from LiveData to the search close button, which must sit in a LinearLayout
 * because its layout params are cast to LinearLayout.LayoutParams.
 */
package com.payu.ui.view.fragments

import android.widget.LinearLayout
import androidx.lifecycle.Observer

/**
 * Observer class for margin property
 */
internal class MarginObserver<T>(private val fragment: NetBankingFragment) : Observer<T> {

    override fun onChanged(value: T) {
        (value as Int).let {
            fragment.searchCloseButton?.apply{
                val params: LinearLayout.LayoutParams = layoutParams as LinearLayout.LayoutParams
                // Reassigning layoutParams below makes the view apply the changed margin.
                params.marginEnd = it
                layoutParams = params
            }
        }
    }
}
