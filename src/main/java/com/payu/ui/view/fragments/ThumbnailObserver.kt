/*
 * Loads an observed ImageInfo into the CVV tooltip icon of an AddCardFragment and ignores null;
 * unlike ImageLoadObserver, it does not check whether the activity is finishing.
 */
package com.payu.ui.view.fragments

import androidx.lifecycle.Observer
import com.payu.ui.model.models.ImageInfo
import com.payu.ui.model.utils.ViewUtils as ImageUtils

internal class ThumbnailObserver<T>(private val fragment: AddCardFragment) :
    Observer<T> {
    override fun onChanged(t: T) {

        (t as ImageInfo?)?.let {
            with(fragment) {
                ImageUtils.loadImageInfo(activity!!, cvvToolTipIcon!!, imageInfo = it)
            }
        }
    }
}
