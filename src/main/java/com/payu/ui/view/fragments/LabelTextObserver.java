/*
 * Sets the add-card fragment's EMI interest label to each emitted String.
 */
package com.payu.ui.view.fragments;

import android.widget.TextView;

import androidx.lifecycle.Observer;

public final class LabelTextObserver<T> implements Observer {
    public final AddCardFragment fragment;

    public LabelTextObserver(AddCardFragment addCardFragment) {
        this.fragment = addCardFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        String str = (String) obj;
        // ViewVisibilityObserver drives this label's visibility, and setText does not change
        // visibility, so setting text here does not show a hidden label.
        TextView textView = this.fragment.emiInterestLabel;
        if (textView != null) {
            textView.setText(str);
        }
    }
}
