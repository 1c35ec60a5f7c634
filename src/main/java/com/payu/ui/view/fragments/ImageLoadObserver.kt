/*
 * Loads an observed ImageInfo into the expiry tooltip icon of an AddCardFragment, with display
 * options built from its imageUrl and placeholder and the activity as context; a null value is
 * ignored.
 */
package com.payu.ui.view.fragments

import androidx.lifecycle.Observer
import com.payu.ui.model.models.ImageInfo
import com.payu.ui.model.utils.ViewUtils as ImageUtils

internal class ImageLoadObserver<T>(private val fragment: AddCardFragment) :
        Observer<T> {
    override fun onChanged(t: T) {

        (t as ImageInfo?)?.let { info ->
            with(fragment) {
                activity!!.apply {
                    expiryToolTipIcon!!.let {
                        // The load is skipped while the activity is finishing or destroyed;
                        // activity and expiryToolTipIcon are asserted non-null before this check,
                        // so a detached fragment or missing icon throws first.
                        if (!isFinishing && !isDestroyed) {
                            info.run {
                                ImageUtils.loadImage(
                                    this@apply,
                                    it,
                                    displayImageOptions = ImageUtils.buildOptions(
                                        imageUrl, placeholder, this@apply, false
                                    )
                                )
                            }
                        }
                    }
                }
            }

        }
    }
}
