/*
 * On true, gives the fragment's EMI installment layout the highlighted rounded background and
 * recolors its installment label; false is ignored, so the highlight is never undone here.
 */
package com.payu.ui.view.fragments

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.payu.ui.R.color as ColorIds
import com.payu.ui.R.drawable as DrawableIds

internal class FocusHighlightObserver(
    private val fragment: AddCardFragment
) :
    Observer<Boolean> {
    override fun onChanged(data: Boolean) {
        if (data) {
            fragment.emiInstallmentLayout?.setBackgroundResource(DrawableIds.payu_rounded_corner_image_for_edittext_highlighted)
            // Color lookup needs a Context, so a detached fragment gets only the background
            // change.
            if (fragment.context != null) {
                fragment.selectInstallmentLabel?.setTextColor(
                    ContextCompat.getColor(
                        fragment.context!!,
                        ColorIds.payu_color_0d1b2e
                    )
                )
            }
        }
    }
}
