package com.payu.ui

import android.app.Activity
import android.content.Intent
import com.payu.base.listeners.OnPaymentResultListener
import com.payu.base.models.BaseApiLayer
import com.payu.ui.view.CheckoutActivity

/**
 * The caller's entry to the checkout: it hands in the payment backend and the listener of the
 * payment's result, and opens the checkout screens.
 */
object SdkUiInitializer {
    /**
     * Held statically for CheckoutActivity; they keep the last caller's objects until openCheckout
     * is called again.
     */
    var apiLayer: BaseApiLayer? = null
    var resultListener: OnPaymentResultListener? = null

    fun openCheckout(activity: Activity, apiLayer: BaseApiLayer, resultListener: OnPaymentResultListener) {
        // Set before the activity starts, so the checkout finds them when it opens.
        this.apiLayer = apiLayer
        this.resultListener = resultListener
        activity.startActivity(Intent(activity, CheckoutActivity::class.java))
    }
}
