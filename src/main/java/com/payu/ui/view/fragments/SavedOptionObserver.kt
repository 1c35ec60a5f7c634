/*
 * When savedOptionLiveData reports true, stores the view model's saved-option height on the
 * fragment and caches it in ViewUtils under the matching mode. It then removes
 * LayoutMeasureListener, sets the title and returns the height through setSavedOption.
 */
package com.payu.ui.view.fragments

import androidx.lifecycle.Observer
import com.payu.ui.R
import com.payu.ui.model.utils.ViewUtils

class SavedOptionObserver<T>(val fragment: SavedCardsFragment) : Observer<T> {
    override fun onChanged(value: T) {
        if (value as Boolean) {
            fragment.overlayHeight = fragment.viewModel?.savedOptionHeight
            // Cache the measured height so later layouts can reuse it
            if (fragment.shouldHideAddCard)
                ViewUtils.optionsHeight = fragment.overlayHeight!!
            else
                ViewUtils.cardsHeight = fragment.overlayHeight!!
            // Removing the listener stops later layout passes from pushing heights again.
            fragment.transparentOverlay?.viewTreeObserver?.removeOnGlobalLayoutListener(fragment.globalLayoutListener)
            fragment.viewModel?.apply {
                // shouldHideAddCard picks the saved-option title; otherwise the saved-card title
                // is used.
                if (fragment.shouldHideAddCard)
                    titleText.value = context.getString(R.string.payu_saved_option)
                else
                    titleText.value = context.getString(R.string.payu_saved_card)
            }
            fragment.viewModel?.setSavedOption(fragment.overlayHeight!!)
        }
    }
}
