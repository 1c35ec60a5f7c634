/*
 * Shows or hides the wallet fragment's verify-number text from a Boolean. True makes it VISIBLE,
 * and false makes it GONE, so the surrounding layout closes the gap.
 */
package com.payu.ui.view.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

public final class BadgeVisibilityObserver<T> implements Observer {
    public final WalletFragment fragment;

    public BadgeVisibilityObserver(WalletFragment walletFragment) {
        this.fragment = walletFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        if ((Boolean) obj) {
            // The view is read from the fragment on every change and skipped while it is null.
            TextView textView = this.fragment.verifyNumberView;
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
            }
        } else {
            TextView textView = this.fragment.verifyNumberView;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }
    }
}
