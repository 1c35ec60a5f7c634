package com.payu.ui.view.fragments;

import androidx.lifecycle.Observer;

import com.payu.ui.model.adapters.BanksAdapter;

/**
 * Filters the payment list adapter by the emitted search text through the adapter's one
 * SearchFilter, which drops a pending query for a newer one, so the last query's results show.
 */
public final class SearchFilterObserver<T> implements Observer {
    public final NetBankingFragment fragment;

    public SearchFilterObserver(NetBankingFragment netBankingFragment) {
        this.fragment = netBankingFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        String str = (String) obj;
        BanksAdapter adapter = this.fragment.getAdapter();
        if (adapter != null) {
            adapter.searchFilter.filter(str);
        }
    }
}
