/*
 * Toggles the saved-cards header opposite to its value: true hides it with GONE, and false shows
 * it.
 */
package com.payu.ui.view.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

public final class ProgressVisibilityObserver<T> implements Observer {
    public final SavedCardsFragment fragment;

    public ProgressVisibilityObserver(SavedCardsFragment cardFragment) {
        this.fragment = cardFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Acts only when the fragment is not both added and resumed. While the fragment is added
        // and resumed, every value is ignored and the header keeps its current visibility.
        if (!this.fragment.isAdded() || !this.fragment.isResumed()) {
            if ((Boolean) obj) {
                RelativeLayout relativeLayout = this.fragment.getSavedCardsHeader();
                if (relativeLayout != null) {
                    relativeLayout.setVisibility(View.GONE);
                    return;
                }
                return;
            }
            RelativeLayout relativeLayout = this.fragment.getSavedCardsHeader();
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
