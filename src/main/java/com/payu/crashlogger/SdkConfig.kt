package com.payu.crashlogger

import android.content.Context
import android.content.pm.PackageManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Process-wide state of the crash logger: the app context, the SDK versions found at start, the
 * scope logs are sent on, and the crash server's settings read from the app's manifest meta-data
 * (payu_crash_url, payu_crash_key). Without a URL nothing is sent and logs stay queued.
 */
object SdkConfig {
    var context: Context? = null
    /**
     * Filled at start; CrashHandler sends these versions as the event's tags.
     */
    val versions: MutableMap<String, String> = HashMap()
    /**
     * SupervisorJob keeps one failed child from cancelling the others on this scope.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    const val TIMEOUT = 10000

    /**
     * Read from the manifest on each access; it is not cached.
     */
    val serverUrl: String?
        get() = metaData("payu_crash_url")
    val serverKey: String
        get() = metaData("payu_crash_key") ?: ""

    private fun metaData(key: String): String? {
        // Without a context there is no URL, so nothing is sent.
        val appContext = context ?: return null
        return try {
            appContext.packageManager.getApplicationInfo(
                appContext.packageName, PackageManager.GET_META_DATA
            ).metaData?.getString(key)
        } catch (ex: PackageManager.NameNotFoundException) {
            null
        }
    }
}
