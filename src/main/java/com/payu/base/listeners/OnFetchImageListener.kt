package com.payu.base.listeners

import android.graphics.Bitmap

/**
 * Receives the image fetched for a payment option; null when there is none.
 */
interface OnFetchImageListener {
    /**
     * A null bitmap means no image; ImageParam.defaultDrawable stands in.
     */
    fun onImageGenerated(bitmap: Bitmap?)
}
