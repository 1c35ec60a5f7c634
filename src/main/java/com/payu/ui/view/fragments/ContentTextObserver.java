/*
 * Writes each emitted String into the add-card fragment's select-installment label.
 */
package com.payu.ui.view.fragments;

import android.widget.TextView;

import androidx.lifecycle.Observer;

public final class ContentTextObserver<T> implements Observer {
    public final AddCardFragment fragment;

    public ContentTextObserver(AddCardFragment addCardFragment) {
        this.fragment = addCardFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        String str = (String) obj;
        // The label field is read at call time, and a null field skips the update, so any earlier
        // text stays in place.
        TextView textView = this.fragment.selectInstallmentLabel;
        if (textView != null) {
            textView.setText(str);
        }
    }
}
