/*
 * Clears the bank search on click by setting three search view-model values: an empty filter text,
 * a true adapter-refresh flag and a false close-image visibility.
 */
package com.payu.ui.view.fragments;

import android.view.View;

import com.payu.ui.viewmodel.SearchViewModel;

public final class ClearInputClickListener implements View.OnClickListener {
    public final NetBankingFragment fragment;

    public ClearInputClickListener(NetBankingFragment netBankingFragment) {
        this.fragment = netBankingFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SearchViewModel viewModel = this.fragment.getSearchViewModel();
        // Without a view model the click does nothing.
        if (viewModel != null) {
            viewModel.searchFilter.setValue("");
            viewModel.adapterRefresh.setValue(Boolean.TRUE);
            viewModel.imageVisibility.setValue(Boolean.FALSE);
        }
    }
}
