package com.payu.ui.view.fragments

import androidx.lifecycle.Observer

/** Writes the emitted string into the "Manage" action. */
internal class TextObserver<T>(val fragment: SavedCardsFragment) : Observer<T> {
    override fun onChanged(value: T) {
        // A null or non-String value throws on this cast.
        fragment.manageText?.text = value as String
    }
}
