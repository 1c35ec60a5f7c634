/*
 * Runs once at app startup as the provider's onCreate: it stores the application context, records
 * which companion library versions are present, resends cached logs and installs the crash
 * handler. Versions come from a static "Version" field read by reflection or from
 * BuildConfigReader, and each non-empty one is stored in SdkConfig.versions under a short tag.
 * Cached logs are drained from LogCache and each is handed to LogSender in its own coroutine on
 * SdkConfig.scope. The other provider methods serve no queries.
 */
package com.payu.crashlogger

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log
import com.payu.crashlogger.cache.LogCache
import java.lang.reflect.Field
import kotlinx.coroutines.launch
import org.json.JSONObject

class CrashProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        val context = context as Application
        // SdkConfig.context must be set before the LogCache call below, which is built from it and
        // asserts it non-null with !!.
        SdkConfig.context = context.applicationContext

        /**
         * SDK version retrieval
         */
        var version = ""
        var className = "com.payu.custombrowser.Bank"
        try {
            // Uses SdkConfig's class loader; getField finds only public fields, and get(null)
            // needs the field to be static.
            val myClass: Class<*> = SdkConfig::class.java.classLoader.loadClass(className)
            val field: Field = myClass.getField("Version");
            version = field.get(null) as String;
        } catch (ex: Exception) {
            // version stays empty when the class or its field is not available
        }
        // An empty result is never stored, so an absent library has no key in the map at all
        // rather than an empty value.
        if (version.isNotEmpty()) {
            SdkConfig.versions["cb"] = version
        }
        // The same variable is reused for each library; each result is checked on its own before
        // being stored under its tag.
        version = BuildConfigReader.readVersion("com.payu.upisdk.BuildConfig")
        if (version.isNotEmpty()) {
            SdkConfig.versions["upisdk"] = version
        }
        version = BuildConfigReader.readVersion("com.payu.india.BuildConfig")
        if (version.isNotEmpty()) {
            SdkConfig.versions["pgsdk"] = version
        }
        version = BuildConfigReader.readVersion("com.payu.gpay.BuildConfig")
        if (version.isNotEmpty()) {
            SdkConfig.versions["gpay"] = version
        }
        version = BuildConfigReader.readVersion("com.payu.phonepe.BuildConfig")
        if (version.isNotEmpty()) {
            SdkConfig.versions["phonepe"] = version
        }
        version = BuildConfigReader.readVersion("com.payu.olamoney.BuildConfig")
        if (version.isNotEmpty()) {
            SdkConfig.versions["olamoney"] = version
        }
        version = BuildConfigReader.readVersion("com.payu.socketverification.BuildConfig")
        if (version.isNotEmpty()) {
            SdkConfig.versions["core-network"] = version
        }

        /**
         * Fetch logs from cache
         */
        val cache = LogCache.factory.getInstance(SdkConfig.context!!)
        // takeLogs also clears the stored logs; LogSender queues a log again when its send fails.
        val logs = cache.takeLogs()
        // logs.length() is the number of entries drained, for example 0 after a clean start with
        // nothing cached.
        logVerbose("SharedPreference Saved!!! " + "  Size" + logs.length())
        if (logs.toString().isNotEmpty()) {
            for (i in 0 until logs.length()) {
                // Each entry must be a JSONObject; the cast throws for any other element type.
                val log = logs.get(i) as JSONObject
                // onCreate does not wait for these coroutines, so startup is not held up by the
                // sends.
                SdkConfig.scope.launch {
                    LogSender(log)
                }
            }
        }
        // The current handler must be read before the new one is set; reading it afterwards would
        // hand CrashHandler itself.
        val currentHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(currentHandler))
        return true
    }

    // Logs line by line in chunks of at most 4000 characters, only when verbose logging is enabled
    private fun logVerbose(message: String) {
        val length = message.length
        var start = 0
        while (start < length) {
            // For a 9000-character single line, chunks are 0–4000, 4000–8000 and 8000–9000; a
            // newline at index 10 gives a first chunk of 0–10.
            var lineEnd = message.indexOf('\n', start)
            if (lineEnd == -1) {
                lineEnd = length
            }
            while (true) {
                val end = minOf(lineEnd, start + 4000)
                // Checked per chunk, so with verbose logging off the loop still walks the message
                // but writes nothing.
                if (Log.isLoggable("PAYU", Log.VERBOSE)) {
                    Log.v("PAYU", message.substring(start, end))
                }
                if (end >= lineEnd) {
                    // end + 1 skips the newline; on the last line it makes start exceed length and
                    // ends the outer loop.
                    start = end + 1
                    break
                }
                start = end
            }
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        TODO("Not yet implemented")
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        TODO("Not yet implemented")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        TODO("Not yet implemented")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        TODO("Not yet implemented")
    }

    override fun getType(uri: Uri): String? {
        TODO("Not yet implemented")
    }
}
