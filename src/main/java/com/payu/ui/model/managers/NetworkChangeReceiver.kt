package com.payu.ui.model.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.payu.ui.model.utils.ViewUtils

/**
 * Holds the receiver registered while the checkout is offline. Once a Wi-Fi, cellular or Ethernet
 * network is back, it clears the no-internet snackbar and unregisters itself.
 */
object NetworkChangeReceiver {
    /**
     * Held so it can be unregistered later.
     */
    var connectivityReceiver: ConnectivityReceiver? = null

    class ConnectivityReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Null capabilities, when there is no active network, count as offline, so the
            // receiver stays registered.
            val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            if (listOf(NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_CELLULAR,
                    NetworkCapabilities.TRANSPORT_ETHERNET).any { capabilities?.hasTransport(it) == true }) {
                ViewUtils.clearSnackbar()
                // Unregistered through the application context, so it must have been registered
                // there too.
                context.applicationContext.unregisterReceiver(this)
                // Clears the holder only if it still points to this receiver, not a newer one.
                if (connectivityReceiver === this) connectivityReceiver = null
            }
        }
    }
}
