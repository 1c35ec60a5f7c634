/*
 * Posts a JSON payload over HTTPS with an error-tracking auth header and returns the reply parsed
 * as JSON. Any exception while opening the connection or writing the body is logged and turns the
 * connection into null, so the method returns an empty JSONObject. A non-200 status returns the
 * request payload itself, and a 200 reads the whole body and parses it. Callers can therefore get
 * an empty object, their own payload, or the server's reply.
 */
package com.payu.crashlogger.network

import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

object SentryClient {
    fun sendToServer(url: String, payload: JSONObject?, timeout: Int, dsn: String): JSONObject {
        // With a null payload no body is written and no Content-Length header is set.
        val request = payload?.toString()
        var response = JSONObject()
        (try {
            (URL(url).openConnection() as HttpsURLConnection).apply {
                doOutput = true
                requestMethod = "POST"
                // sets the timeout in milliseconds, -1 keeps the default
                if (timeout != -1) {
                    // Only the connect timeout is set; the read timeout keeps the connection's
                    // default.
                    connectTimeout = timeout
                }
                //set request meta data
                setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                setRequestProperty(
                    "X-Sentry-Auth",
                    "Sentry sentry_version=7,sentry_client=com.payu.crashlogger/1.0.2,sentry_key=$dsn"
                )
                if (request != null) {
                    // The length is in UTF-8 bytes, the same encoding written below, so multi-byte
                    // characters are counted correctly.
                    setRequestProperty("Content-Length", request.toByteArray().size.toString())
                }
                request?.let { outputStream.write(it.toByteArray()) }
            }
        } catch (ex: Exception) {
            logVerbose("Ex " + ex.message)
            null
        })?.run {
            logVerbose("Http Call to Server")
            if (responseCode != HttpsURLConnection.HTTP_OK) {
                logVerbose("Error ")
                // On any status other than 200 the caller gets back the payload it sent, not a
                // server reply.
                return payload!!
            }
            val inputStream = BufferedInputStream(this.getInputStream())
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            val sb = StringBuilder()
            // forEachLine drops the line breaks and closes the reader when done; the joined text
            // must form one JSON object.
            bufferedReader.forEachLine { line -> sb.append(line) }
            val data = sb.toString()
            response = JSONObject(data)
            logVerbose("Data $data")
            logVerbose("response $response")
            logVerbose("Http Response $responseCode")
        }
            ?: logVerbose("Http null")
        return response
    }

    // Logs line by line in chunks of at most 4000 characters, only when verbose logging is enabled
    private fun logVerbose(message: String) {
        // Same chunking as CrashProvider's copy: each line is split into pieces of at most 4000
        // characters.
        val length = message.length
        var start = 0
        while (start < length) {
            var lineEnd = message.indexOf('\n', start)
            if (lineEnd == -1) {
                lineEnd = length
            }
            while (true) {
                val end = minOf(lineEnd, start + 4000)
                if (Log.isLoggable("PAYU", Log.VERBOSE)) {
                    Log.v("PAYU", message.substring(start, end))
                }
                if (end >= lineEnd) {
                    start = end + 1
                    break
                }
                start = end
            }
        }
    }
}
