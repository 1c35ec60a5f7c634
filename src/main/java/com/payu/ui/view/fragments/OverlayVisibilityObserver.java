/*
 * Controls the saved-cards transparent overlay with inverted logic: true hides it with GONE, and
 * false shows it.
 */
package com.payu.ui.view.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

public final class OverlayVisibilityObserver<T> implements Observer {
    public final SavedCardsFragment fragment;

    public OverlayVisibilityObserver(SavedCardsFragment cardFragment) {
        this.fragment = cardFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Emitting true removes the overlay and false shows it again, the reverse of the other
        // visibility observers here.
        if ((Boolean) obj) {
            RelativeLayout relativeLayout = this.fragment.getTransparentOverlay();
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.GONE);
            }
        } else {
            RelativeLayout relativeLayout = this.fragment.getTransparentOverlay();
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
