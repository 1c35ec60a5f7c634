package com.payu.ui.view.fragments;

import android.view.ViewGroup;

import androidx.lifecycle.Observer;

/**
 * Writes the emitted width into the container's layout params.
 */
public final class LayoutWidthObserver<T> implements Observer {
    public final NetBankingFragment fragment;

    public LayoutWidthObserver(NetBankingFragment netBankingFragment) {
        this.fragment = netBankingFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        Integer num = (Integer) obj;
        ViewGroup viewGroup = this.fragment.getSearchView();
        if (viewGroup != null) {
            // Params are changed in place, so a layout is asked for to apply the new width.
            viewGroup.getLayoutParams().width = num;
            viewGroup.requestLayout();
        }
    }
}
