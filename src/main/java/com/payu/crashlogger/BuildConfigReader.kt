package com.payu.crashlogger

/**
 * Reads VERSION_NAME from a module's BuildConfig; "" when the module is not in the app.
 */
object BuildConfigReader {
    fun readVersion(className: String): String {
        return try {
            // Uses this library's class loader, so only classes visible to it are found.
            val buildConfig = SdkConfig::class.java.classLoader!!.loadClass(className)
            // A field that is not a String also gives "".
            buildConfig.getField("VERSION_NAME").get(null) as? String ?: ""
        } catch (ex: Exception) {
            ""
        }
    }
}
