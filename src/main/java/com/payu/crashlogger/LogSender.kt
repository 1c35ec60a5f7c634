package com.payu.crashlogger

import com.payu.crashlogger.cache.LogCache
import com.payu.crashlogger.network.SentryClient
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends one crash event to the crash server. The server answers a stored event with its id:
 * then the event leaves the queue; otherwise (no id, or the send throws) it stays queued for the
 * next app start.
 */
class LogSender(log: JSONObject) {
    init {
        val url = SdkConfig.serverUrl
        // A send that throws (a reply that is not JSON, a dropped connection) is a failed send.
        val sent = url != null && try {
            SentryClient.sendToServer(url, log, SdkConfig.TIMEOUT, SdkConfig.serverKey).has("id")
        } catch (ex: Exception) {
            false
        }
        val cache = LogCache.factory.getInstance(SdkConfig.context)
        // Same lock as CrashHandler, so the read, filter and write stay one step.
        synchronized(cache) {
            val logs = cache.takeLogs()
            val kept = JSONArray()
            // Any queued copy with this event_id is dropped first, so the event is never stored
            // twice.
            for (i in 0 until logs.length()) {
                val queued = logs.getJSONObject(i)
                if (queued.optString("event_id") != log.optString("event_id")) kept.put(queued)
            }
            // On failure the event is added back once, at the end of the queue.
            if (!sent) kept.put(log)
            cache.saveLogs(kept)
        }
    }
}
