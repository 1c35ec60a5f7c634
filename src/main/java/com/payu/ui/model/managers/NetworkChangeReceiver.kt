package com.payu.ui.model.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.payu.ui.model.utils.ViewUtils

/**
 * Holds the receiver registered while the checkout is offline. Once a network is back it clears
 * the no-internet snackbar and unregisters itself.
 */
object NetworkChangeReceiver {
    var connectivityReceiver: ConnectivityReceiver? = null

    class ConnectivityReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (connectivityManager.activeNetwork != null) {
                ViewUtils.clearSnackbar()
                context.applicationContext.unregisterReceiver(this)
                if (connectivityReceiver === this) connectivityReceiver = null
            }
        }
    }
}
