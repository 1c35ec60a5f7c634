/*
 * Global-layout listener that sends a height for the saved-cards fragment to its view model, then
 * has SavedOptionObserver watch savedOptionLiveData.
 */
package com.payu.ui.view.fragments

import android.view.ViewTreeObserver
import com.payu.ui.model.utils.ViewUtils

class LayoutMeasureListener(val fragment: SavedCardsFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        fragment.context?.apply {
            // Registers itself on the fragment so that SavedOptionObserver can later remove it
            // from the overlay's view tree observer.
            fragment.globalLayoutListener = this@LayoutMeasureListener
            // ViewUtils keeps separate cached heights for options and cards, and a positive one
            // wins; for example, an optionsHeight of 0 falls back to the overlay's measured
            // height.
            if (fragment.shouldHideAddCard) {
                if (ViewUtils.optionsHeight > 0)
                    fragment.viewModel?.setLayoutHeight(ViewUtils.optionsHeight)
                else
                    fragment.viewModel?.setLayoutHeight(fragment.transparentOverlay!!.measuredHeight)
            } else {
                if (ViewUtils.cardsHeight > 0)
                    fragment.viewModel?.setLayoutHeight(ViewUtils.cardsHeight)
                else
                    fragment.viewModel?.setLayoutHeight(fragment.transparentOverlay!!.measuredHeight)

            }

            fragment.viewModel?.savedOptionLiveData?.observe(fragment.viewLifecycleOwner, SavedOptionObserver(fragment))
        }
    }
}
