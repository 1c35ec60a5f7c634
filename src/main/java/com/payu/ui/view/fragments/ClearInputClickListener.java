package com.payu.ui.view.fragments;

import android.view.View;

import com.payu.ui.viewmodel.PaymentListViewModel;

/**
 * Clears the search text, asks for a list refresh and hides the clear icon, in that order.
 */
public final class ClearInputClickListener implements View.OnClickListener {
    public final PaymentListFragment fragment;

    public ClearInputClickListener(PaymentListFragment paymentListFragment) {
        this.fragment = paymentListFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PaymentListViewModel viewModel = this.fragment.viewModel;
        if (viewModel != null) {
            viewModel.searchText.k("");
            viewModel.refreshList.k(Boolean.TRUE);
            viewModel.clearIconVisible.k(Boolean.FALSE);
        }
    }
}
