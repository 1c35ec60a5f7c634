/*
 * Shows the search close button for true and hides it with GONE for false. The button is looked up
 * through the net-banking fragment's getter.
 */
package com.payu.ui.view.fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

public final class ImageVisibilityObserver<T> implements Observer {
    public final NetBankingFragment fragment;

    public ImageVisibilityObserver(NetBankingFragment netBankingFragment) {
        this.fragment = netBankingFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        if ((Boolean) obj) {
            // A null button skips the change, and this observer keeps no copy of the value.
            ImageView imageView = this.fragment.getSearchCloseButton();
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            ImageView imageView = this.fragment.getSearchCloseButton();
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }
    }
}
