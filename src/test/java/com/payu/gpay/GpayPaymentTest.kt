/*
 * Tests GpayPaymentHandler and GPayUtils under Robolectric. setUp registers an activity that
 * handles upi: VIEW intents, records each PayUGPayCallback call as a string in events, and starts
 * a local VerifyServer for transaction checks. A payment start is observed through the activity's
 * next started-for-result intent. Verification is observed by polling events while draining the
 * main looper. The utility methods are checked through their return values or the GPaySessionState
 * singleton.
 */
package com.payu.gpay

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import com.payu.gpay.callbacks.PayUGPayCallback
import com.payu.gpay.intent.GpayPaymentHandler
import com.payu.gpay.utils.GPaySessionState
import com.payu.gpay.utils.GPayUtils
import com.payu.standin.VerifyServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GpayPaymentTest {
    private val params = "key=mk1&txnid=T9&amount=10.00"
    private val events = mutableListOf<String>()
    private lateinit var activity: Activity
    private lateinit var server: VerifyServer

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val gpay = ComponentName("com.google.android.apps.nbu.paisa.user", "com.google.PayActivity")
        shadowOf(activity.packageManager).addActivityIfNotPresent(gpay)
        // The filter makes upi: VIEW intents resolve to this component, which the start tests need
        // in order to see a launch.
        shadowOf(activity.packageManager).addIntentFilterForActivity(gpay, IntentFilter().apply {
            addAction(Intent.ACTION_VIEW)
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("upi")
        })
        GPaySessionState.SINGLETON.setPayUGPayCallback(object : PayUGPayCallback {
            override fun onGpayErrorReceived(errorCode: Int, errorMessage: String) { events += "error $errorCode" }
            override fun onPaymentFailure(payuResponse: String?, merchantResponse: String?) { events += "failure $payuResponse" }
            override fun onPaymentSuccess(payuResponse: String?, merchantResponse: String?) { events += "success $payuResponse" }
        })
        server = VerifyServer()
    }

    @After
    fun tearDown() = server.close()

    /**
     * Every launch must use request code 103; null means nothing was started.
     */
    private fun launched(): Intent? = shadowOf(activity).nextStartedActivityForResult?.let {
        assertEquals(103, it.requestCode)
        it.intent
    }

    @Test
    fun startPaymentLaunchesIntentUriData() {
        GpayPaymentHandler(activity, params).startPayment("{\"intentURIData\":\"pa=shop@upi&am=10.00\"}", params, activity)
        assertEquals("upi://pay?pa=shop@upi&am=10.00", launched()!!.dataString)
    }

    @Test
    fun startPaymentBuildsLinkFromFieldsAndNeedsTxnid() {
        val json = "{\"merchantVpa\":\"shop@upi\",\"merchantName\":\"Shop\",\"amount\":\"10.00\",\"referenceId\":\"R1\"}"
        GpayPaymentHandler(activity, params).startPayment(json, params, activity)
        val intent = launched()!!
        assertEquals("com.google.android.apps.nbu.paisa.user", intent.getPackage())
        // The link is built from merchantVpa, merchantName, amount and referenceId. The txnid from
        // the params fills tid and goes into tn.
        assertEquals("upi://pay?pa=shop@upi&pn=Shop&am=10.00&tr=R1&tid=T9&tn=Shop Order Id  T9", intent.data.toString())

        // Post data without a txnid launches nothing.
        GpayPaymentHandler(activity, params).startPayment(json, "key=mk1", activity)
        assertNull(launched())
    }

    @Test
    fun startPaymentWithoutActivityReportsError() {
        val finished = Robolectric.buildActivity(Activity::class.java).setup().get().apply { finish() }
        // A finished activity and a null last argument make startPayment report error 103 instead
        // of launching.
        GpayPaymentHandler(finished, params).startPayment("{\"intentURIData\":\"pa=shop@upi\"}", params, null)
        assertEquals(listOf("error 103"), events)
    }

    private fun verify(status: String) {
        // verifyTransaction answers asynchronously. The loop idles the main looper so posted
        // callbacks run, for up to 10 seconds.
        GpayPaymentHandler(activity, params).verifyTransaction(status, "none", activity, GPayRequestConfig(server.url()), "INTENT")
        val end = System.currentTimeMillis() + 10000
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun verifySuccessReportsDecodedBodyAndFinishes() {
        verify("SUCCESS")
        assertEquals(1, events.size)
        assertTrue(events[0].startsWith("success "))
        // The success payload is the server body decoded to JSON text. The handler also finishes
        // the activity and clears the progress dialog.
        val body = JSONObject(events[0].removePrefix("success "))
        assertEquals("success", body.getJSONObject("result").getString("status"))
        assertEquals("finish", body.getJSONObject("result").getString("action"))
        assertEquals("INTENT", body.getJSONObject("result").getString("paymentType"))
        assertTrue(activity.isFinishing)
        assertNull(GPayUtils.progressDialog)
    }

    @Test
    fun verifyFailureAndBadBodiesReportFailure() {
        verify("FAIL")
        // A FAIL status reports failure with a body that contains failTxn.
        assertTrue(events[0].startsWith("failure ") && events[0].contains("failTxn"))
        val handler = GpayPaymentHandler(Robolectric.buildActivity(Activity::class.java).setup().get(), params)
        // A body that is not Base64 and an empty body each report failure with a null response.
        handler.onPayuNetworkAsyncTaskResponse("%%%not base64%%%", "VERIFY")
        handler.onPayuNetworkAsyncTaskResponse("", "VERIFY")
        assertEquals(listOf("failure null", "failure null"), events.drop(1))
        val pending = "{\"result\":{\"status\":\"pending\"}}"
        // A decodable body whose status is not success is passed on as a failure carrying the
        // decoded text.
        handler.onPayuNetworkAsyncTaskResponse(android.util.Base64.encodeToString(pending.toByteArray(), 0), "VERIFY")
        assertEquals("failure $pending", events.last())
    }

    @Test
    fun parseQueryStringRules() {
        // Pairs split on & and then on =; for a=b=c only b is kept. Empty pairs are skipped, a
        // bare key maps to an empty string, and a repeated key keeps its last value. Null gives an
        // empty map.
        val map = GPayUtils.parseQueryString("a=b=c&&flag&x=1&x=2")
        assertEquals(mapOf("a" to "b", "flag" to "", "x" to "2"), map)
        assertTrue(GPayUtils.parseQueryString(null).isEmpty())
    }

    @Test
    fun addSdkPlatformInfoAppendsGpayEntry() {
        // A gpay entry with its version is appended to the existing sdk_platform array, and the
        // other parameters are left as they are.
        val query = GPayUtils().addSdkPlatformInfo("txnid=T9&sdk_platform=[{\"name\":\"cb\"}]")
        val platforms = JSONArray(GPayUtils.parseQueryString(query)["sdk_platform"])
        assertEquals(2, platforms.length())
        assertEquals("gpay", platforms.getJSONObject(1).getString("name"))
        assertEquals("1.3.7", platforms.getJSONObject(1).getString("version"))
        assertEquals("T9", GPayUtils.parseQueryString(query)["txnid"])
    }

    @Test
    fun loadUrlsFromMetadataUsesSettingsAndDefaults() {
        val app = shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).applicationInfo!!
        // With no meta-data the default post URL is used. A payu_web_service_url entry builds the
        // web service URL from it, and the post URL still ends in /_payment.
        app.metaData = null
        GPayUtils.loadUrlsFromMetadata(activity)
        assertEquals("https://secure.gateway.example/_payment", GPaySessionState.SINGLETON.postUrl)
        app.metaData = android.os.Bundle().apply { putString("payu_web_service_url", "http://127.0.0.1:8080") }
        GPayUtils.loadUrlsFromMetadata(activity)
        assertEquals("http://127.0.0.1:8080/merchant/postservice.php?form=2", GPaySessionState.SINGLETON.webServiceUrl)
        assertTrue(GPaySessionState.SINGLETON.postUrl.endsWith("/_payment"))
    }

    @Test
    fun buildLogPayloadEncodesValue() {
        val payload = JSONObject(GPayUtils.buildLogPayload(activity, "trxn_status", "a b&c", "mk1", "T9"))
        // The event value is form-encoded, so a space becomes + and & becomes %26. The key, txnid
        // and version are copied as given.
        assertEquals("a+b%26c", payload.getString("event_value"))
        assertEquals("T9", payload.getString("txnid"))
        assertEquals("mk1", payload.getString("merchant_key"))
        assertEquals("1.3.7", payload.getString("gpay_sdk_version"))
    }
}
