package com.payu.ui.model.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.google.android.material.R as MaterialR
import com.google.android.material.snackbar.Snackbar
import com.payu.base.listeners.OnPaymentResultListener
import com.payu.base.models.PayUPaymentParams
import com.payu.ui.SdkUiInitializer

/**
 * Shared view helpers of the checkout screens: the one snackbar, the progress dialog, remembered
 * layout sizes, image loading and the payment result callback. The state is static, so each screen
 * clears what it showed.
 */
object ViewUtils {
    var snackbar: Snackbar? = null
    var snackbarMessage: String? = null
    var snackbarActivity: Activity? = null
    var progressDialog: ProgressDialog? = null
    var optionsHeight: Int = 0
    var cardsHeight: Int = 0
    var savedPosition: Int = 0
    var savedOffset: Int = 0

    /** Shows the message with its icon at the bottom of the activity, replacing any other. */
    fun showSnackbar(message: String?, @DrawableRes icon: Int, activity: Activity?) {
        // A null message or a finishing or destroyed activity shows nothing, and any bar already
        // up stays.
        if (activity == null || activity.isFinishing || activity.isDestroyed || message == null) return
        // Only one bar at a time, so the previous one is dismissed first.
        clearSnackbar()
        // LENGTH_INDEFINITE stays until dismissed, so each screen must call clearSnackbar for what
        // it showed.
        val bar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE)
        // The icon goes left of the text; if the text view is not found, the bar shows without it.
        bar.view.findViewById<TextView>(MaterialR.id.snackbar_text)
            ?.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
        bar.show()
        snackbar = bar
        snackbarMessage = message
        snackbarActivity = activity
    }

    fun clearSnackbar() {
        snackbar?.dismiss()
        snackbar = null
        snackbarMessage = null
        snackbarActivity = null
    }

    /**
     * The callback of a payment made for the given params: the result goes on to the checkout
     * caller's listener on the main thread.
     */
    fun resultCallback(config: PayUPaymentParams?): OnPaymentResultListener {
        return object : OnPaymentResultListener {
            override fun onPaymentResult(isSuccess: Boolean, response: String) {
                // Posted to the main looper whatever thread reports the result. The listener is
                // read only when the post runs, and a null one drops the result.
                Handler(Looper.getMainLooper()).post {
                    SdkUiInitializer.resultListener?.onPaymentResult(isSuccess, response)
                }
            }
        }
    }

    /** How an image is shown: its file, or the placeholder when there is none. */
    class DisplayImageOptions(val imageUrl: String?, @DrawableRes val placeholder: Int, val cacheInMemory: Boolean)

    fun buildOptions(imageUrl: String?, @DrawableRes placeholder: Int, context: Context, cacheInMemory: Boolean) =
        DisplayImageOptions(imageUrl?.let { if (it.startsWith("/")) it else context.filesDir.path + "/" + it },
            placeholder, cacheInMemory)

    fun loadImage(context: Activity, imageView: ImageView, displayImageOptions: DisplayImageOptions) {
        // decodeFile gives null for a missing or undecodable file, which falls back to the
        // placeholder.
        val bitmap = displayImageOptions.imageUrl?.let { BitmapFactory.decodeFile(it) }
        if (bitmap != null) imageView.setImageBitmap(bitmap)
        else imageView.setImageDrawable(context.getDrawable(displayImageOptions.placeholder))
    }

    fun loadImageInfo(activity: Activity, imageView: ImageView, imageInfo: com.payu.ui.model.models.ImageInfo) =
        loadImage(activity, imageView, buildOptions(imageInfo.imageUrl, imageInfo.placeholder, activity, true))
}
