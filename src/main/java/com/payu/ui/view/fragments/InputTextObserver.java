/*
 * Writes each emitted String into the wallet fragment's phone label view.
 */
package com.payu.ui.view.fragments;

import android.widget.TextView;

import androidx.lifecycle.Observer;

public final class InputTextObserver<T> implements Observer {
    public final WalletFragment fragment;

    public InputTextObserver(WalletFragment walletFragment) {
        this.fragment = walletFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        String str = (String) obj;
        // A null label view skips the update, and the observer keeps no copy of the text.
        TextView textView = this.fragment.phoneLabelView;
        if (textView != null) {
            textView.setText(str);
        }
    }
}
