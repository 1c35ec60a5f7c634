/*
 * Copies each emitted String into the saved-cards fragment's view-more text and replaces what was
 * there.
 */
package com.payu.ui.view.fragments;

import android.widget.TextView;

import androidx.lifecycle.Observer;

public final class CaptionTextObserver<T> implements Observer {
    public final SavedCardsFragment fragment;

    public CaptionTextObserver(SavedCardsFragment cardFragment) {
        this.fragment = cardFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        String str = (String) obj;
        // The view is fetched through the fragment's getter on every change, and the update is
        // skipped while the getter returns null.
        TextView textView = this.fragment.getViewMoreCardsText();
        if (textView != null) {
            textView.setText(str);
        }
    }
}
