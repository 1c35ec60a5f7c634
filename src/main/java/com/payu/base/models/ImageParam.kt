package com.payu.base.models

import androidx.annotation.DrawableRes

/**
 * Asks for the image of a payment option; the placeholder stands in when there is none.
 */
class ImageParam(
    val paymentOption: PaymentOption,
    val isCardIssuerImage: Boolean,
    @DrawableRes val defaultDrawable: Int
)
