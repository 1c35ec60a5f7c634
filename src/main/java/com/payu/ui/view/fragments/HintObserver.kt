package com.payu.ui.view.fragments

import androidx.lifecycle.Observer

/** Writes the emitted string as the hint of the "view more / less" caption. */
internal class HintObserver<T>(val fragment: SavedCardsFragment) : Observer<T> {
    override fun onChanged(value: T) {
        // A hint shows only while the caption has no text. A non-String value throws.
        fragment.viewMoreCardsText?.hint = value as String
    }
}
