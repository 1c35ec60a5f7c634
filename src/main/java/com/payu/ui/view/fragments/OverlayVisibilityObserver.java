package com.payu.ui.view.fragments;

import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

/**
 * Inverted: true hides the progress layout and false shows it.
 */
public final class OverlayVisibilityObserver<T> implements Observer {
    public final CardFragment fragment;

    public OverlayVisibilityObserver(CardFragment cardFragment) {
        this.fragment = cardFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            RelativeLayout relativeLayout = this.fragment.progressLayout;
            if (relativeLayout != null) {
                relativeLayout.setVisibility(8);
            }
        } else {
            RelativeLayout relativeLayout2 = this.fragment.progressLayout;
            if (relativeLayout2 != null) {
                relativeLayout2.setVisibility(0);
            }
        }
    }
}
