/*
 * Shows the all-banks title for true and hides it with GONE for false.
 */
package com.payu.ui.view.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

public final class LabelVisibilityObserver<T> implements Observer {
    public final NetBankingFragment fragment;

    public LabelVisibilityObserver(NetBankingFragment netBankingFragment) {
        this.fragment = netBankingFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        if ((Boolean) obj) {
            // The title comes from getAllBanksTitle, the same view whose text CounterTextObserver
            // sets. A null result skips the change.
            TextView textView = this.fragment.getAllBanksTitle();
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
            }
        } else {
            TextView textView = this.fragment.getAllBanksTitle();
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }
    }
}
