package com.payu.ui.view.fragments

import android.view.View
import androidx.lifecycle.Observer

/** Shows the "view more / less" row for true and removes it for false. */
internal class ViewMoreObserver<T>(val fragment: SavedCardsFragment) : Observer<T> {
    override fun onChanged(value: T) {
        // GONE, so the hidden row takes no layout space.
        fragment.viewMoreCardsLayout?.visibility = if (value as Boolean) View.VISIBLE else View.GONE
    }
}
