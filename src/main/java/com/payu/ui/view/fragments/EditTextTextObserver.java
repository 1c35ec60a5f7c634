/*
 * Puts each emitted String into the wallet phone field and moves the cursor to the end of the
 * text.
 */
package com.payu.ui.view.fragments;

import android.widget.EditText;

import androidx.lifecycle.Observer;

public final class EditTextTextObserver<T> implements Observer {
    public final WalletFragment fragment;

    public EditTextTextObserver(WalletFragment walletFragment) {
        this.fragment = walletFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        String str = (String) obj;
        EditText editText = this.fragment.phoneEditText;
        if (editText != null) {
            editText.setText(str);
        }
        if (editText != null) {
            // setSelection with the string's length places the caret after the last character, so
            // further typing appends. For example, "98765" puts the caret at index 5.
            editText.setSelection(str.length());
        }
    }
}
