/*
 * Empties the card expiry field when true arrives. False leaves the typed value as it is.
 */
package com.payu.ui.view.fragments;

import android.text.Editable;
import android.widget.EditText;

import androidx.lifecycle.Observer;

public final class EditTextClearObserver<T> implements Observer {
    public final AddCardFragment fragment;

    public EditTextClearObserver(AddCardFragment addCardFragment) {
        this.fragment = addCardFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        if ((Boolean) obj) {
            EditText editText = this.fragment.expiryEditText;
            if (editText != null) {
                Editable text = editText.getText();
                if (text != null) {
                    // clear() edits the existing Editable rather than setting new text, so any
                    // TextWatcher on the field sees it as a normal deletion.
                    text.clear();
                }
            }
        }
    }
}
