/*
 * Drives UpiPaymentWrapper under Robolectric. A callback object in CustomBrowserSingleton records
 * every call, either as a string in events or as a CustomBrowserResultData in results. The tests
 * cover several things: the bundle handed to the UPI SDK, read back through
 * UpiWrapper.lastPayment; availability as an app gets installed; VPA forwarding; behaviour when
 * the SDK classes cannot load; and how the wrapper's reflective callback handler maps SDK method
 * names to callbacks. setUp clears the singleton's payment options and installs a fresh callback
 * before each test, because both are shared across tests.
 */
package com.payu.custombrowser

import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageInfo
import com.payu.custombrowser.bean.CustomBrowserConfig
import com.payu.custombrowser.bean.CustomBrowserResultData
import com.payu.custombrowser.bean.CustomBrowserSingleton
import com.payu.custombrowser.util.PaymentOption
import com.payu.custombrowser.wrapper.UpiPaymentWrapper
import com.payu.upisdk.UpiWrapper
import java.lang.reflect.InvocationHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpiPaymentWrapperTest {
    private val events = mutableListOf<String>()
    private val results = mutableListOf<CustomBrowserResultData>()
    private lateinit var activity: Activity
    /**
     * A field initializer, so the new test-class instance JUnit makes for each test gives every
     * test its own wrapper.
     */
    private val wrapper = UpiPaymentWrapper()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        CustomBrowserSingleton.SINGLETON.paymentOptions.clear()
        CustomBrowserSingleton.SINGLETON.payuCustomBrowserCallback = object : PayUCustomBrowserCallback {
            override fun onPaymentSuccess(payuResponse: String?, merchantResponse: String?) { events += "success $payuResponse" }
            override fun onPaymentFailure(payuResponse: String?, merchantResponse: String?) { events += "failure $payuResponse" }
            override fun onCBErrorReceived(code: Int, errorMessage: String?) { events += "error $code $errorMessage" }
            override fun isPaymentOptionAvailable(resultData: CustomBrowserResultData) { results += resultData }
            override fun onPaymentTerminate() { events += "terminate" }
            override fun onVpaEntered(vpa: String?, packageListDialogFragment: PackageListDialogFragment?) { events += "vpa $vpa" }
            override fun onBackApprove() { events += "back approve" }
            override fun onBackDismiss() { events += "back dismiss" }
            override fun onBackButton(alertDialogBuilder: AlertDialog.Builder?) { events += "back button" }
        }
    }

    /**
     * Fixed settings for every payment. Only the post data varies, and a test may change a field
     * after the call.
     */
    private fun config(postData: String) = CustomBrowserConfig().apply {
        payuPostData = postData
        isPhonePeUserCacheEnabled = 0
        paymentType = "INTENT"
        packageNameForSpecificApp = "com.phonepe.app"
        disableIntentSeamlessFailure = 1
        postURL = "https://pay.example/_payment"
        gmsProviderUpdatedStatus = 2
        merchantResponseTimeout = 30
    }

    @Test
    fun makePaymentPassesConfigToSdkAndReportsResult() {
        wrapper.makePayment(activity, config("key=mk1&txnid=T1&amount=5.00"))
        // Post data with a txnid leads to success, and the reported response contains that txnid.
        assertTrue(events.single().startsWith("success ") && events[0].contains("T1"))
        val bundle = UpiWrapper.lastPayment
        assertEquals("com.phonepe.app", bundle.getString("packageNameForSpecificApp"))
        assertEquals(1, bundle.getInt("disableIntentSeamlessFailure"))
        assertEquals("https://pay.example/_payment", bundle.getString("postURL"))
        assertEquals(2, bundle.getInt("gmsProviderUpdatedStatus"))
        assertEquals("INTENT", bundle.getString("paymentType"))
        // The config value 0 must reach the bundle as true; the second payment below sets 1 and
        // expects false.
        assertTrue(bundle.getBoolean("isPhonePeUserCacheEnabled"))
        assertEquals(30, bundle.getInt("merchantResponseTimeout"))

        // Without a txnid the payment is reported as a failure.
        wrapper.makePayment(activity, config("key=mk1&amount=5.00").apply { isPhonePeUserCacheEnabled = 1 })
        assertTrue(events[1].startsWith("failure "))
        assertFalse(UpiWrapper.lastPayment.getBoolean("isPhonePeUserCacheEnabled"))
    }

    @Test
    fun availabilityFollowsInstalledApp() {
        // With no matching app installed, the single result says the option is unavailable.
        wrapper.checkPaymentAvailability(activity, "upi://pay", "msg", "sig", "PPINTENT")
        assertFalse(results.single().isPaymentOptionAvailable)

        // Once this package is installed, the same PPINTENT check reports PaymentOption.PHONEPE as
        // available and adds it to the singleton's options.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.phonepe.app" })
        wrapper.checkPaymentAvailability(activity, "upi://pay", "msg", "sig", "PPINTENT")
        assertTrue(results[1].isPaymentOptionAvailable)
        assertEquals(PaymentOption.PHONEPE, results[1].paymentOption)
        assertTrue(CustomBrowserSingleton.SINGLETON.paymentOptions.contains(PaymentOption.PHONEPE))
    }

    @Test
    fun verifyVpaReachesCallback() {
        // Only the vpa field of the JSON reaches onVpaEntered; the dialog fragment argument is not
        // checked.
        wrapper.verifyVpa("{\"isVPAValid\":1,\"vpa\":\"name@bank\"}")
        assertEquals(listOf("vpa name@bank"), events)
    }

    /** Loads the wrapper with a class loader that has no UPI SDK on it. */
    private class NoSdkLoader(parent: ClassLoader) : ClassLoader(parent) {
        /**
         * Locking per name and checking findLoadedClass first means a class is never defined
         * twice, which defineClass would reject.
         */
        override fun loadClass(name: String, resolve: Boolean): Class<*> = synchronized(getClassLoadingLock(name)) {
            when {
                // Every UPI SDK class fails to load, as if the library were absent.
                name.startsWith("com.payu.upisdk.") -> throw ClassNotFoundException(name)
                // The wrapper and its nested or anonymous classes share its name as a prefix. They
                // are defined again here from their class files, so their references to the SDK
                // resolve through this loader and fail. All other classes come from the parent,
                // which keeps shared types such as BasePaymentWrapper identical.
                name.startsWith(UpiPaymentWrapper::class.java.name) -> findLoadedClass(name) ?: run {
                    val bytes = parent.getResourceAsStream(name.replace('.', '/') + ".class")!!.readBytes()
                    defineClass(name, bytes, 0, bytes.size)
                }
                else -> super.loadClass(name, resolve)
            }
        }
    }

    @Test
    fun withoutTheSdkCallsAreOnlyLogged() {
        // Cast to BasePaymentWrapper, a type from the parent loader, because this
        // UpiPaymentWrapper is a different class from the one the test compiled against.
        val noSdk = NoSdkLoader(javaClass.classLoader!!).loadClass(UpiPaymentWrapper::class.java.name)
            .getDeclaredConstructor().newInstance() as com.payu.custombrowser.wrapper.BasePaymentWrapper
        noSdk.makePayment(activity, config("key=mk1&txnid=T1&amount=5.00"))
        noSdk.verifyVpa("{\"isVPAValid\":1,\"vpa\":\"name@bank\"}")
        // Called by reflection on the object's own class rather than through the base type.
        noSdk.javaClass.getMethod("checkPaymentAvailability", android.content.Context::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java).invoke(noSdk, activity, "upi://pay", "m", "s", "PPINTENT")
        // Every call must return normally and reach no callback.
        assertTrue(events.isEmpty() && results.isEmpty())
    }

    /** Callbacks as the SDK sends them, some names in another case. */
    interface SdkCallbacks {
        /**
         * OnBackApprove and onbackdismiss differ in case from the callback names they must reach.
         */
        fun OnBackApprove()
        fun onbackdismiss()
        fun onBackButton(builder: AlertDialog.Builder)
        fun onPaymentTerminate()
        fun onUpiErrorReceived(code: Int, message: String)
        fun onPaymentOptionInitialisationSuccess()
        fun onPaymentOptionInitialisationFailure(code: Int, description: String?)
        fun isPaymentOptionAvailable(available: Boolean, app: String)
    }

    @Test
    fun handlerBranchesMatchNamesIgnoringCase() {
        // The payment runs first; its success event is then cleared so only the calls below are
        // counted.
        wrapper.makePayment(activity, config("key=mk1&txnid=T1&amount=5.00"))
        events.clear()
        val field = UpiPaymentWrapper::class.java.getDeclaredField("callbackHandler")
        field.isAccessible = true
        // A proxy for SdkCallbacks sends each call to the wrapper's private InvocationHandler, the
        // way the SDK's calls would arrive.
        val sdk = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SdkCallbacks::class.java),
            field.get(wrapper) as InvocationHandler) as SdkCallbacks

        sdk.OnBackApprove()
        sdk.onbackdismiss()
        sdk.onBackButton(AlertDialog.Builder(activity))
        sdk.onPaymentTerminate()
        sdk.onUpiErrorReceived(5, "declined")
        assertEquals(listOf("back approve", "back dismiss", "back button", "terminate", "error 5 declined"), events)

        sdk.onPaymentOptionInitialisationSuccess()
        // results was not cleared after the payment, so two entries are expected, both PHONEPE and
        // available.
        assertEquals(2, results.size)
        assertTrue(results.all { it.paymentOption == PaymentOption.PHONEPE && it.isPaymentOptionAvailable })

        // A failure reports PHONEPE as unavailable and removes it from the singleton's options.
        sdk.onPaymentOptionInitialisationFailure(1, "PhonePe PPINTENT not set up")
        assertEquals(PaymentOption.PHONEPE, results[2].paymentOption)
        assertFalse(results[2].isPaymentOptionAvailable)
        assertFalse(CustomBrowserSingleton.SINGLETON.paymentOptions.contains(PaymentOption.PHONEPE))

        sdk.isPaymentOptionAvailable(true, "tez")
        // An app name with no known mapping still produces a result, with a null payment option.
        assertEquals(null, results[3].paymentOption)
    }
}
