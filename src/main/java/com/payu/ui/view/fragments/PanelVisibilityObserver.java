/*
 * Shows the saved-cards manage-options layout for true and hides it with GONE for false.
 */
package com.payu.ui.view.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

public final class PanelVisibilityObserver<T> implements Observer {
    public final SavedCardsFragment fragment;

    public PanelVisibilityObserver(SavedCardsFragment cardFragment) {
        this.fragment = cardFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        if ((Boolean) obj) {
            // The layout comes from getManageOptionsLayout on every change, and a null layout
            // drops the value. Because GONE is used rather than INVISIBLE, false frees the
            // layout's space.
            RelativeLayout relativeLayout = this.fragment.getManageOptionsLayout();
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            RelativeLayout relativeLayout = this.fragment.getManageOptionsLayout();
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.GONE);
            }
        }
    }
}
