/*
 * Drives the wallet fragment's verified text from a Boolean, reading the view field on every
 * change and skipping the change while the field is null.
 */
package com.payu.ui.view.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

/**
 * Toggles the verified text; hidden uses INVISIBLE so the layout keeps its space, unlike GONE.
 */
public final class HintVisibilityObserver<T> implements Observer {
    public final WalletFragment fragment;

    public HintVisibilityObserver(WalletFragment walletFragment) {
        this.fragment = walletFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Both true and false set visibility explicitly, so the view follows the latest value
        // whatever its layout default was.
        if ((Boolean) obj) {
            TextView textView = this.fragment.verifiedTextView;
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
            }
        } else {
            TextView textView = this.fragment.verifiedTextView;
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
