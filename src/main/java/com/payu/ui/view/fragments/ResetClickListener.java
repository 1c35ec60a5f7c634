/*
 * Closes the bank search on click by writing five values to the search view model. The search box
 * and close image are hidden, the all-banks label and search icon are shown, and the width is set
 * to MATCH_PARENT.
 */
package com.payu.ui.view.fragments;

import android.view.View;
import android.view.ViewGroup;

import com.payu.ui.viewmodel.SearchViewModel;

public final class ResetClickListener implements View.OnClickListener {
    public final NetBankingFragment fragment;

    public ResetClickListener(NetBankingFragment netBankingFragment) {
        this.fragment = netBankingFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SearchViewModel viewModel = this.fragment.getSearchViewModel();
        // Without a view model the click does nothing, and none of the values change.
        if (viewModel != null) {
            viewModel.searchBoxVisible.setValue(Boolean.FALSE);
            viewModel.imageVisibility.setValue(Boolean.FALSE);
            viewModel.labelVisibility.setValue(Boolean.TRUE);
            // The container goes back to its full width through LayoutWidthObserver.
            viewModel.layoutWidth.setValue(ViewGroup.LayoutParams.MATCH_PARENT);
            viewModel.searchIconVisible.setValue(Boolean.TRUE);
        }
    }
}
