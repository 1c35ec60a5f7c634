package com.payu.ui.view.fragments;

import android.view.View;

import com.payu.ui.viewmodel.PaymentListViewModel;

/**
 * Restores the collapsed search state: search box and clear icon hidden, title and search icon
 * shown.
 */
public final class ResetClickListener implements View.OnClickListener {
    public final PaymentListFragment fragment;

    public ResetClickListener(PaymentListFragment paymentListFragment) {
        this.fragment = paymentListFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PaymentListViewModel viewModel = this.fragment.viewModel;
        if (viewModel != null) {
            viewModel.searchBoxVisible.k(Boolean.FALSE);
            viewModel.clearIconVisible.k(Boolean.FALSE);
            viewModel.titleVisible.k(Boolean.TRUE);
            // -1 is MATCH_PARENT, passed to LayoutWidthObserver as the container width.
            viewModel.layoutWidth.k(-1);
            viewModel.searchIconVisible.k(Boolean.TRUE);
        }
    }
}
