package com.payu.ui.view.fragments;

import androidx.lifecycle.Observer;

import com.payu.ui.model.adapters.PaymentListAdapter;

/**
 * Refreshes the payment list adapter when true is emitted; false is ignored.
 */
public final class AdapterRefreshObserver<T> implements Observer {
    public final PaymentListFragment fragment;

    public AdapterRefreshObserver(PaymentListFragment paymentListFragment) {
        this.fragment = paymentListFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            PaymentListAdapter adapter = this.fragment.adapter;
            if (adapter != null) {
                adapter.m();
            }
        }
    }
}
