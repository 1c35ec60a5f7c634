/*
 * Writes each emitted String into the wallet fragment's footer wallet-name view.
 */
package com.payu.ui.view.fragments;

import android.widget.TextView;

import androidx.lifecycle.Observer;

public final class MessageTextObserver<T> implements Observer {
    public final WalletFragment fragment;

    public MessageTextObserver(WalletFragment walletFragment) {
        this.fragment = walletFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        String str = (String) obj;
        // This is a different view from the one HintTextObserver fills, so the two can show
        // different text. A null view skips the update.
        TextView textView = this.fragment.footerWalletNameView;
        if (textView != null) {
            textView.setText(str);
        }
    }
}
