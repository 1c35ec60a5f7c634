/*
 * Wraps each non-null observed list in a new BanksAdapter for the NetBankingFragment and attaches
 * it to the fragment's bank recycler. A null value leaves the current adapter unchanged.
 */
package com.payu.ui.view.fragments

import androidx.lifecycle.Observer
import com.payu.ui.model.adapters.BanksAdapter
import java.util.ArrayList

internal class BankListObserver(private val fragment: NetBankingFragment) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // The cast does not check element types, and a non-null value that is not an ArrayList
        // throws ClassCastException.
        val banks = value as ArrayList<*>?
        banks?.let {
            fragment.adapter = BanksAdapter(
                fragment.activity!!,
                fragment,
                fragment.paymentType!!,
                banks
            )
            fragment.allBanksRecycler?.adapter = fragment.adapter
        }
    }
}
