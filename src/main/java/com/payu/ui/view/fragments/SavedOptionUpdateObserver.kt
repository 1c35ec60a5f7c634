/*
 * On false, sends the fragment's stored overlay height again through setSavedOption; true is
 * ignored.
 */
package com.payu.ui.view.fragments

import androidx.lifecycle.Observer

class SavedOptionUpdateObserver<T>(val fragment: SavedCardsFragment) : Observer<T> {
    override fun onChanged(value: T) {
        if (!(value as Boolean)) {
            fragment.viewModel?.setSavedOption(fragment.overlayHeight!!)
        }
    }
}
