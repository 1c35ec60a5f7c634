package com.payu.ui.model.models

import androidx.annotation.DrawableRes

/**
 * An image to show: a file or resource URL, and the drawable that stands in without one.
 */
class ImageInfo(val imageUrl: String?, @DrawableRes val placeholder: Int)
