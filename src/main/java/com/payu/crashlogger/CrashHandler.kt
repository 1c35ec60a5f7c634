/*
 * Records an uncaught throwable as a crash event before the thread ends. uncaughtException builds
 * the event with buildEvent, appends it to the queue that LogCache keeps, then passes it to
 * LogSender, which tries to send it and rewrites the queue. Any failure during this is swallowed,
 * so the previous handler still receives the throwable. buildEvent gathers app, device and OS data
 * and the cause chain, and toJson turns those request data classes into JSON by reflection.
 */
package com.payu.crashlogger

import android.os.Build
import com.payu.crashlogger.cache.LogCache
import com.payu.crashlogger.request.App
import com.payu.crashlogger.request.Contexts
import com.payu.crashlogger.request.Device
import com.payu.crashlogger.request.Exception
import com.payu.crashlogger.request.ExceptionValue
import com.payu.crashlogger.request.Os
import com.payu.crashlogger.request.RequestId
import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns an uncaught throwable into one crash event, queues and sends it, then hands the
 * throwable on to the handler that was installed before.
 */
class CrashHandler(private val previous: Thread.UncaughtExceptionHandler?) :
    Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            val log = buildEvent(throwable)
            val cache = LogCache.factory.getInstance(SdkConfig.context)
            // Locks the cache object so that taking, appending and saving the queue are not
            // interleaved with another writer that locks the same object.
            synchronized(cache) {
                val logs = cache.takeLogs()
                logs.put(log)
                cache.saveLogs(logs)
            }
            // The event is queued before sending, so it survives a failed send or a process that
            // dies mid-send. LogSender drops it by event_id only when the server answers with an
            // id.
            LogSender(log)
        } catch (ex: kotlin.Exception) {
            // the crash is still handed on below
        }
        // Runs outside the try, so the previous handler gets the throwable even when logging
        // failed.
        previous?.uncaughtException(thread, throwable)
    }

    private fun buildEvent(throwable: Throwable): JSONObject {
        val context = SdkConfig.context
        // A null context or a failed package lookup leaves the app fields null instead of aborting
        // the event.
        val packageInfo = context?.let {
            try { it.packageManager.getPackageInfo(it.packageName, 0) } catch (ex: kotlin.Exception) { null }
        }
        val contexts = Contexts(
            App(packageInfo?.longVersionCode?.toString(), context?.packageName, packageInfo?.versionName),
            Device(Build.MODEL, Build.MANUFACTURER, Build.BRAND, System.getProperty("os.arch")),
            Os(Build.DISPLAY, System.getProperty("os.version"), "Android", Build.VERSION.RELEASE)
        )
        // Lists the cause chain innermost first: A caused by B becomes [B, A]. Each trace's frames
        // are reversed too, so the outermost call comes first.
        val values = generateSequence(throwable) { it.cause }.toList().reversed().map { error ->
            ExceptionValue(
                error.javaClass.simpleName, error.message, error.javaClass.`package`?.name,
                ExceptionValue.Stacktrace(error.stackTrace.reversed().map {
                    ExceptionValue.Frame(it.fileName, it.methodName, it.className, it.lineNumber)
                })
            )
        }
        // The timestamp is in seconds with a fraction: 1234567 ms becomes 1234.567.
        return JSONObject()
            .put("event_id", RequestId().toString())
            .put("timestamp", System.currentTimeMillis() / 1000.0)
            .put("platform", "java")
            .put("level", "fatal")
            .put("contexts", toJson(contexts))
            .put("exception", toJson(Exception(values)))
            .put("tags", JSONObject(SdkConfig.versions as Map<*, *>))
    }

    /** Writes a request data class as JSON, field name to value. */
    private fun toJson(value: Any?): Any = when (value) {
        // Null becomes JSONObject.NULL, so the key is still written rather than dropped.
        null -> JSONObject.NULL
        is String, is Number, is Boolean -> value
        is List<*> -> JSONArray().apply { value.forEach { put(toJson(it)) } }
        else -> JSONObject().apply {
            // Static fields are skipped. Each instance field's name becomes the JSON key, so
            // Device.model is written as "model".
            value.javaClass.declaredFields.filterNot { java.lang.reflect.Modifier.isStatic(it.modifiers) }
                .forEach { field ->
                    field.isAccessible = true
                    put(field.name, toJson(field.get(value)))
                }
        }
    }
}
