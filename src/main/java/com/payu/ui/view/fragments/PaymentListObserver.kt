package com.payu.ui.view.fragments

import android.view.View
import androidx.lifecycle.Observer
import com.payu.base.models.PaymentMode
import com.payu.ui.model.adapters.PaymentListAdapter

/**
 * A null list finishes the activity; otherwise it shows the list with a new adapter.
 */
class PaymentListObserver<T>(val fragment: PaymentModesFragment) : Observer<T> {
    override fun onChanged(value: T) {
        if (value == null) {
            fragment.emptyLayout?.visibility = View.GONE
            fragment.activity?.apply {
                // Skip finish() when the activity is already finishing or destroyed.
                if (isFinishing || isDestroyed)
                    return
                finish()
            }
            return
        }
        fragment.contentLayout?.visibility = View.VISIBLE

        fragment.paymentListView?.apply {
            // The value must be an ArrayList of PaymentMode or the cast throws.
            adapter = PaymentListAdapter(fragment.viewModel!!, value as ArrayList<PaymentMode>)
        }
    }
}
