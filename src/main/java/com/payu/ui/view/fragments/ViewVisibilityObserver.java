/*
 * Shows the add-card fragment's EMI interest label for true and removes it with GONE for false.
 */
package com.payu.ui.view.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

public final class ViewVisibilityObserver<T> implements Observer {
    public final AddCardFragment fragment;

    public ViewVisibilityObserver(AddCardFragment addCardFragment) {
        this.fragment = addCardFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        if ((Boolean) obj) {
            // This is the same field LabelTextObserver writes text into. A null field skips the
            // change, and the value is not kept.
            TextView textView = this.fragment.emiInterestLabel;
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
            }
        } else {
            TextView textView = this.fragment.emiInterestLabel;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }
    }
}
