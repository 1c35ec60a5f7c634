package com.payu.ui.view.fragments;

import androidx.lifecycle.Observer;

import com.payu.ui.model.adapters.PaymentListAdapter;

/**
 * Filters the payment list adapter by the emitted search text through a new SearchFilter each
 * time.
 */
public final class SearchFilterObserver<T> implements Observer {
    public final PaymentListFragment fragment;

    public SearchFilterObserver(PaymentListFragment paymentListFragment) {
        this.fragment = paymentListFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        String str = (String) obj;
        PaymentListAdapter adapter = this.fragment.adapter;
        if (adapter != null) {
            new PaymentListAdapter.SearchFilter(adapter).filter(str);
        }
    }
}
