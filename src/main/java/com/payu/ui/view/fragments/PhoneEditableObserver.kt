package com.payu.ui.view.fragments

import androidx.lifecycle.Observer

/** Lets the phone field take focus and edits for true, and not for false. */
internal class PhoneEditableObserver<T>(val fragment: WalletFragment) : Observer<T> {
    override fun onChanged(value: T) {
        val editable = value as Boolean
        // Both flags are set, since in touch mode a field needs focusableInTouchMode as well as
        // focusable.
        fragment.phoneEditText?.isFocusableInTouchMode = editable
        fragment.phoneEditText?.isFocusable = editable
    }
}
