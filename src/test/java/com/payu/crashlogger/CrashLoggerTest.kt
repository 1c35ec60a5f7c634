/*
 * Runs the crash logger under Robolectric against a local HTTPS event server. setUp writes that
 * server's URL and key into the app's manifest meta-data. Each test starts from an empty LogCache
 * queue and a provider already started the way the host starts it at process start. A test then
 * throws through CrashHandler, queues logs and simulates a later start with nextAppStart, or calls
 * the lower-level pieces directly. The assertions check what reached server.events and what is
 * left in the queue. takeLogs empties the queue when it reads it, so tests save the logs back
 * whenever they still need them.
 */
package com.payu.crashlogger

import android.content.pm.ProviderInfo
import android.os.Bundle
import com.payu.crashlogger.cache.LogCache
import com.payu.crashlogger.network.SentryClient
import com.payu.crashlogger.request.RequestId
import com.payu.standin.CrashEventServer
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CrashLoggerTest {
    private lateinit var server: CrashEventServer
    /**
     * A getter rather than a stored value, so every use asks the factory again for the cache of
     * the current application.
     */
    private val cache get() = LogCache.factory.getInstance(RuntimeEnvironment.getApplication())

    /** The host starts the provider the manifest declares, as at a process start. */
    private fun appStart() {
        // Acquiring a client for this authority makes the framework create and attach the
        // provider, which runs its start-up work. The client is then closed at once.
        RuntimeEnvironment.getApplication().contentResolver
            .acquireContentProviderClient("com.payu.ui.crashprovider")!!.close()
    }

    /** A later process start: a new provider on the application, as the host attaches it. */
    private fun nextAppStart() = CrashProvider().attachInfo(RuntimeEnvironment.getApplication(), ProviderInfo())

    /**
     * The SSL factory and meta-data are set before appStart so that start-up sees the test server.
     * The queue is emptied first so logs left behind by another test are not sent.
     */
    @Before
    fun setUp() {
        server = CrashEventServer()
        // A process-wide default, so every HTTPS connection in the test uses the local server's
        // SSL context.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.sslContext().socketFactory)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData = Bundle().apply {
            putString("payu_crash_url", server.url())
            putString("payu_crash_key", "test-key")
        }
        cache.takeLogs()
        appStart()
    }

    @After
    fun tearDown() = server.close()

    private fun queued(id: String) = JSONObject().put("event_id", id).put("message", "queued $id")

    /**
     * Polls every 20 ms for up to 10 seconds. On timeout it returns quietly and leaves the
     * assertions that follow to fail.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun appStartFromManifestRecordsVersionsAndInstallsHandler() {
        // No test code installs the handler here; only the start-up in setUp can have done it.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashHandler)
        assertEquals("1.3.7", SdkConfig.versions["gpay"])
        assertTrue(SdkConfig.versions.containsKey("upisdk"))
        assertTrue(SdkConfig.versions.containsKey("core-network"))
        // Only some module versions are recorded: gpay, upisdk and core-network must be present,
        // while pgsdk and cb must be absent.
        assertFalse(SdkConfig.versions.containsKey("pgsdk"))
        assertFalse(SdkConfig.versions.containsKey("cb"))
    }

    @Test
    fun appStartDeliversQueuedLogsAndEmptiesTheQueue() {
        cache.saveLogs(JSONArray().put(queued("a1")).put(queued("b2")))
        nextAppStart()
        // Waits for both events and an empty queue because sending runs off the test thread.
        waitFor { server.events.size == 2 && cache.takeLogs().length() == 0 }
        assertEquals(setOf("a1", "b2"), server.events.map { it.getString("event_id") }.toSet())
        assertEquals(0, cache.takeLogs().length())
    }

    @Test
    fun threadThatThrowsSendsOneEventAndRunsThePreviousHandler() {
        val handled = mutableListOf<Throwable>()
        // The lambda is the previous handler wrapped by CrashHandler. The crash must be sent and
        // then passed on to it exactly once.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler { _, e -> handled.add(e) })
        val thread = Thread { throw IllegalStateException("card declined") }
        thread.start()
        thread.join()

        // Checked right after join with no waiting, so the event must already be sent when the
        // handler returns.
        assertEquals(1, server.events.size)
        val event = server.events[0]
        val value = event.getJSONObject("exception").getJSONArray("values").getJSONObject(0)
        assertEquals("IllegalStateException", value.getString("type"))
        assertEquals("card declined", value.getString("value"))
        assertTrue(value.getJSONObject("stacktrace").getJSONArray("frames").length() > 0)
        val contexts = event.getJSONObject("contexts")
        assertEquals("com.payu.ui", contexts.getJSONObject("app").getString("app_identifier"))
        assertEquals("Android", contexts.getJSONObject("os").getString("name"))
        assertTrue(contexts.getJSONObject("device").has("model"))
        assertEquals("1.3.7", event.getJSONObject("tags").getString("gpay"))
        assertEquals(1, handled.size)
        // A delivered crash leaves nothing queued.
        assertEquals(0, cache.takeLogs().length())
    }

    @Test
    fun logStaysQueuedWhileServerIsDownAndIsSentOnNextStart() {
        server.setDown(true)
        // Called directly on the test thread. With the server down, the event must stay in the
        // queue.
        CrashHandler(null).uncaughtException(Thread.currentThread(), RuntimeException("offline"))
        val kept = cache.takeLogs()
        assertEquals(1, kept.length())
        // Saved back because takeLogs emptied the queue, so the next start has the log to send.
        cache.saveLogs(kept)

        server.setDown(false)
        nextAppStart()
        waitFor { server.events.size == 1 }
        assertEquals(kept.getJSONObject(0).getString("event_id"), server.events[0].getString("event_id"))
    }

    @Test
    fun sendThatThrowsKeepsTheLogQueuedAndEndsNothing() {
        val ended = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> ended.add(e) }
        // Joins every child job of the SDK scope, so the test waits until the sends started by
        // nextAppStart finish.
        val sends = { runBlocking { SdkConfig.scope.coroutineContext.job.children.forEach { it.join() } } }
        // The server replies with plain text instead of JSON. The send must fail without anything
        // reaching the default handler, and e5 must stay queued.
        server.setTextReply(true)
        cache.saveLogs(JSONArray().put(queued("e5")))
        nextAppStart()
        sends()
        assertEquals(emptyList<Throwable>(), ended)
        val kept = cache.takeLogs()
        assertEquals("e5", kept.getJSONObject(0).getString("event_id"))
        cache.saveLogs(kept)

        server.setTextReply(false)
        nextAppStart()
        sends()
        // Once the server replies normally again, the queued e5 is delivered exactly once.
        assertEquals("e5", server.events.single().getString("event_id"))
    }

    @Test
    fun takeLogsReturnsAndClearsTheQueue() {
        cache.saveLogs(JSONArray().put(queued("c3")))
        assertEquals("c3", cache.takeLogs().getJSONObject(0).getString("event_id"))
        assertEquals(0, cache.takeLogs().length())
    }

    @Test
    fun sentryClientReturnsPayloadOnErrorAndEmptyWhenUnreachable() {
        server.setDown(true)
        val payload = queued("d4")
        // With the server down, sendToServer still returns the payload it was given. After close
        // it returns an empty object.
        assertEquals("d4", SentryClient.sendToServer(server.url(), payload, 2000, "k").getString("event_id"))
        server.close()
        assertEquals(0, SentryClient.sendToServer(server.url(), payload, 2000, "k").length())
    }

    @Test
    fun requestIdIs32HexCharacters() {
        val id = RequestId()
        // RequestId prints as 32 lowercase hex characters and equals a RequestId rebuilt from its
        // uuid.
        assertTrue(id.toString().matches(Regex("[0-9a-f]{32}")))
        assertEquals(id, RequestId(id.uuid))
    }
}
