/*
 * Puts the list of other payment modes into a PaymentListAdapter, or closes the activity when the
 * emitted list is null.
 */
package com.payu.ui.view.fragments

import android.view.View
import androidx.lifecycle.Observer
import com.payu.base.models.PaymentMode
import com.payu.ui.model.adapters.PaymentListAdapter

internal class PaymentListObserver<T>(val fragment: PaymentOptionsFragment) : Observer<T> {
    override fun onChanged(value: T) {
        // A null list hides the other-options layout and finishes the activity unless it is
        // already finishing or destroyed.
        if (value == null) {
            fragment.otherOptionsLayout?.visibility = View.GONE
            fragment.activity?.apply {
                if (isFinishing || isDestroyed)
                    return
                finish()
            }
            return
        }
        // A non-null list shows the checkout options layout.
        fragment.checkoutOptionsLayout?.visibility = View.VISIBLE

        fragment.otherOptionsRecycler?.apply {
            adapter = PaymentListAdapter(fragment.viewModel!!, value as ArrayList<PaymentMode>)
        }
    }
}
