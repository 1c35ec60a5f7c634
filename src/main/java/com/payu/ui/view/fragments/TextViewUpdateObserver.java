/*
 * Sets the saved-cards label text to each emitted String.
 */
package com.payu.ui.view.fragments;

import android.widget.TextView;

import androidx.lifecycle.Observer;

public final class TextViewUpdateObserver<T> implements Observer {
    public final SavedCardsFragment fragment;

    public TextViewUpdateObserver(SavedCardsFragment cardFragment) {
        this.fragment = cardFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        String str = (String) obj;
        // The label is fetched through getSavedCardsLabel at call time, and a null label skips the
        // update.
        TextView textView = this.fragment.getSavedCardsLabel();
        if (textView != null) {
            textView.setText(str);
        }
    }
}
