/*
 * Switches the card-number area of an AddCardFragment between an error state and its normal state,
 * driven by an observed nullable message. A non-null message sets the
 * payu_rounded_corner_image_red background and shows the message in offerTextLabel with color
 * payu_color_de350b. Null restores the edit-text background, puts the offer string back into the
 * shared label and hides it.
 */
package com.payu.ui.view.fragments

import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.payu.ui.R.color as ColorIds
import com.payu.ui.R.drawable as DrawableIds
import com.payu.ui.R.string as StringIds

internal class ErrorStateObserver<T>(val fragment: AddCardFragment) : Observer<T> {

    override fun onChanged(t: T) {
        // The value must be a String or null, or the cast throws ClassCastException.
        val message = t as String?
        if (message != null) {
            with(fragment) {
                cardNumberLayout?.setBackgroundResource(DrawableIds.payu_rounded_corner_image_red)
                offerTextLabel?.text = message
                offerTextLabel?.visibility = View.VISIBLE
                offerTextLabel?.setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        ColorIds.payu_color_de350b
                    )
                )
            }
        } else {
            with(fragment) {
                cardNumberLayout?.setBackgroundResource(DrawableIds.payu_rounded_corner_image_for_edittext)
                offerTextLabel?.text = resources.getString(StringIds.payu_offer_s)
                // INVISIBLE keeps the label's space in the layout, so nearby views do not shift
                // when the error clears.
                offerTextLabel?.visibility = View.INVISIBLE
                offerTextLabel?.setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        ColorIds.payu_color_0065ff
                    )
                )
            }
        }
    }
}
