/*
 * Builds a checkout for Robolectric tests. The init block marks the network online, sets up a
 * plain activity, and passes it to SdkUiInitializer.openCheckout with the api layer and a
 * listener. It then builds CheckoutActivity from the intent that call started and runs the main
 * looper so the first screen is shown. Tests then drive the screen through shared helpers: texts
 * and find walk the shown view tree depth first, click taps a view or its nearest clickable
 * ancestor, and idle and settle run queued main-looper work. observerCount reads LiveData's
 * private mObservers map by reflection to count live registrations.
 */
package com.payu.ui

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.payu.base.listeners.OnPaymentResultListener
import com.payu.base.models.PayUPaymentParams
import com.payu.standin.SampleCheckout
import com.payu.standin.StandInApiLayer
import com.payu.ui.view.CheckoutActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Test helper: the checkout as its caller starts it, with the stand-in api layer. */
class Checkout(savedCards: Int = 2, userToken: String? = "user-token") {
    /**
     * Gets one entry per listener callback, in arrival order, such as "success <response>", so
     * tests can use single() to check that exactly one result came back.
     */
    val results = mutableListOf<String>()
    /**
     * savedCards goes to SampleCheckout.paymentModes, and a null userToken is what gives the
     * locked saved-options row in the tests.
     */
    val api = StandInApiLayer(RuntimeEnvironment.getApplication(),
        PayUPaymentParams("9876543210", userToken, "10.00", "T1"), SampleCheckout.paymentModes(savedCards))
    val activity: CheckoutActivity

    init {
        // Set before openCheckout so the screens built during init see a connected network; tests
        // that need offline call online(false) afterwards.
        online(true)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        SdkUiInitializer.openCheckout(caller, api, object : OnPaymentResultListener {
            override fun onPaymentResult(isSuccess: Boolean, response: String) {
                results += "${if (isSuccess) "success" else "failure"} $response"
            }
        })
        // Robolectric records the activity that openCheckout starts but does not launch it, so the
        // recorded intent is taken from the caller's shadow and built here by hand.
        activity = Robolectric.buildActivity(CheckoutActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // Without this the posted fragment work has not run, and texts() would see an empty
        // screen.
        idle()
    }

    /**
     * Runs only the tasks that are due now on the paused main looper; tasks posted with a delay
     * need idleFor, as the tests do around taps that are held off for a second.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits for work that ends on the main looper, such as a list filter. */
    fun settle() = repeat(20) {
        // The 20 rounds of 10 ms give other threads at least about 200 ms to post back; work that
        // takes longer will not have landed yet.
        idle()
        Thread.sleep(10)
    }

    fun online(connected: Boolean) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A new instance has no transport, so offline means the active network reports empty
        // capabilities rather than no network.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (connected) shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
    }

    /** Goes back to the screen below, as the back key does. */
    fun back() {
        activity.supportFragmentManager.popBackStackImmediate()
        idle()
    }

    val fragment: Fragment
        get() = activity.supportFragmentManager.fragments.last { it.isVisible }

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    /** The texts of the shown views, in screen order. */
    fun texts(root: View = activity.window.decorView): List<String> = when {
        // Hidden subtrees are skipped whole, so texts of a gone panel never reach the result.
        !root.isShown -> emptyList()
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        // Button is a TextView, so button labels are included; empty texts are dropped.
        root is TextView && root.text.isNotEmpty() -> listOf(root.text.toString())
        else -> emptyList()
    }

    fun click(view: View) {
        view.performClick()
        idle()
    }

    fun click(text: String) = click(activity.window.decorView, text)

    fun click(root: View, text: String) {
        // The message lists the shown texts so a failed lookup tells what the screen held instead.
        val view = find(root, text) ?: error("no \"$text\" in ${texts(root)}")
        var clickable: View = view
        // The text is often a child of a row that owns the listener, so the walk climbs to the
        // first ancestor with one; if none has one, the topmost View is tapped.
        while (!clickable.hasOnClickListeners() && clickable.parent is View) clickable = clickable.parent as View
        clickable.performClick()
        idle()
    }

    private fun find(root: View, text: String): View? = when {
        !root.isShown -> null
        // Needs the whole text to match exactly, not a part of it; the first hit in depth-first
        // order wins.
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }
}

/** The observers a LiveData holds: one for each registration that has not been removed. */
fun LiveData<*>.observerCount(): Int = LiveData::class.java.getDeclaredField("mObservers")
    .apply { isAccessible = true }.get(this).let { it.javaClass.getMethod("size").invoke(it) as Int }
