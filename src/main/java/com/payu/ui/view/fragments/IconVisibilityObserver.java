/*
 * Shows the wallet fragment's verified icon for true and removes it with GONE for false, so the
 * icon frees its space when it is hidden.
 */
package com.payu.ui.view.fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

public final class IconVisibilityObserver<T> implements Observer {
    public final WalletFragment fragment;

    public IconVisibilityObserver(WalletFragment walletFragment) {
        this.fragment = walletFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        if ((Boolean) obj) {
            // The icon field is read when the value arrives, and a null field is skipped, so no
            // visibility is applied while it is null.
            ImageView imageView = this.fragment.verifiedIconView;
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            ImageView imageView = this.fragment.verifiedIconView;
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }
    }
}
