/*
 * Keeps pending log entries as one JSON array string under a single key in private
 * SharedPreferences, with one shared instance handed out by Factory. saveLogs replaces the whole
 * stored string, and takeLogs reads it and then clears it. Both lock on the instance, so within
 * the process a save and a take never interleave.
 */
package com.payu.crashlogger.cache

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray

class LogCache(context: Context?) {
    private val prefs: SharedPreferences
    private val editor: SharedPreferences.Editor
    private var context: Context? = null

    init {
        this.context = context
        // A null context makes this throw at construction, so the first getInstance call must pass
        // a real context.
        prefs = this.context?.getSharedPreferences(
            "PAYU_CRASHLYTICS_APP_PREF",
            Context.MODE_PRIVATE
        )!!
        // One editor is reused for every write.
        editor = prefs.edit()
    }

    /**
     * Save log in cache
     *
     * @param logs JSONArray of logs to store
     */
    fun saveLogs(logs: JSONArray) {
        synchronized(this) {
            // The previous contents are overwritten, not merged; callers that want to add entries
            // must pass the full array.
            editor.putString(LOG_CACHE_KEY, logs.toString())
            // commit writes synchronously before returning.
            editor.commit()
        }
    }

    /**
     * Fetch logs from cache and remove them from cache
     *
     * @return JSONArray old logs
     */
    fun takeLogs(): JSONArray {
        synchronized(this) {
            var logs = JSONArray()
            val rawLogs = prefs.getString(LOG_CACHE_KEY, "")
            // An empty string means nothing is stored and yields an empty array; non-empty text
            // that is not a JSON array throws.
            if (rawLogs!!.isNotEmpty()) logs = JSONArray(rawLogs)
            // Clearing writes "" rather than removing the key, which matches the empty check
            // above.
            editor.putString(LOG_CACHE_KEY, "")
            editor.commit()
            return logs
        }
    }

    class Factory {
        fun getInstance(context: Context?): LogCache {
            // The unlocked read returns fast once created; the locked second read stops two
            // threads from each building an instance. Later context arguments are ignored.
            val checker = instance
            if (checker != null) {
                return checker
            }
            return synchronized(this) {
                val checkerTwice = instance
                if (checkerTwice != null) {
                    checkerTwice
                } else {
                    val instance = LogCache(context)
                    LogCache.instance = instance
                    LogCache.instance as LogCache
                }
            }
        }
    }

    companion object {
        private const val LOG_CACHE_KEY = "KEY_PAYU_LOGS"

        /**
         * Volatile makes the write in Factory visible to other threads' unlocked read.
         */
        @Volatile
        private var instance: LogCache? = null
        val factory = Factory()
    }
}
