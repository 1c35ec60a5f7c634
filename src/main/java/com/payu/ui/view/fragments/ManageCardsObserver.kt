package com.payu.ui.view.fragments

import androidx.lifecycle.Observer
import com.payu.base.models.PaymentMode

/** Puts the emitted cards into the list, with delete icons in manage mode. */
internal class ManageCardsObserver<T>(val fragment: SavedCardsFragment) : Observer<T> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: T) {
        // The mode is set before updateList, so the rebuilt rows use the current mode.
        fragment.adapter?.deleteMode = fragment.shouldShowManageCards
        fragment.adapter?.updateList(value as ArrayList<PaymentMode>)
    }
}
