/*
 * Redraws the bank list when true arrives: onChanged asks the fragment for its adapter and calls
 * notifyDataSetChanged, so every visible row binds again. False is ignored.
 */
package com.payu.ui.view.fragments;

import androidx.lifecycle.Observer;

import com.payu.ui.model.adapters.BanksAdapter;

public final class AdapterRefreshObserver<T> implements Observer {
    public final NetBankingFragment fragment;

    public AdapterRefreshObserver(NetBankingFragment netBankingFragment) {
        this.fragment = netBankingFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        if ((Boolean) obj) {
            BanksAdapter adapter = this.fragment.getAdapter();
            // A null adapter skips the refresh without error.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
