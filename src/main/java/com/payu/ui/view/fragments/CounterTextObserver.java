/*
 * Sets the all-banks title on the net-banking fragment to each emitted String.
 */
package com.payu.ui.view.fragments;

import android.widget.TextView;

import androidx.lifecycle.Observer;

public final class CounterTextObserver<T> implements Observer {
    public final NetBankingFragment fragment;

    public CounterTextObserver(NetBankingFragment netBankingFragment) {
        this.fragment = netBankingFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        String str = (String) obj;
        // This is the same view whose visibility LabelVisibilityObserver sets, so the title's text
        // and its visibility are driven separately. A null view skips the update.
        TextView textView = this.fragment.getAllBanksTitle();
        if (textView != null) {
            textView.setText(str);
        }
    }
}
