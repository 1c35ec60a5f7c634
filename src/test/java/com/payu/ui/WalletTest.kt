/*
 * Robolectric tests of the wallet screen, which both the PayTM and UPI options open from a default
 * Checkout. enter sets the field text and runs the looper so validation updates the verify
 * control. pay moves the clock two seconds past the repeat-tap guard before tapping pay. The tests
 * cover the number and VPA rules, verification online and offline, dropped quick repeats, and the
 * phone-hint result for both a picked number and a cancel.
 */
package com.payu.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.google.android.gms.auth.api.credentials.Credential
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.view.fragments.WalletFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    private fun wallet(option: String) = Checkout().apply { click(option) }

    private val Checkout.screen get() = fragment as WalletFragment

    private fun Checkout.enter(text: String) {
        screen.phoneEditText!!.setText(text)
        // Validation reacts to the text change, so the looper is run before the verify state is
        // read.
        idle()
    }

    private fun Checkout.pay() {
        // Two seconds clears the one-second window in which repeat taps are dropped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        screen.payButton!!.performClick()
        idle()
    }

    @Test
    fun walletNumberIsValidatedAsTenDigitsFrom6To9() {
        val checkout = wallet("PayTM")
        checkout.enter("98765")
        // "98765" is too short, so verify stays disabled.
        assertFalse(checkout.screen.verifyNumberView!!.isEnabled)
        checkout.enter("5876543210")
        // "5876543210" has ten digits but starts with 5, so verify stays disabled; "9876543210"
        // starts with 9 and enables it.
        assertFalse(checkout.screen.verifyNumberView!!.isEnabled)
        checkout.enter("9876543210")
        assertTrue(checkout.screen.verifyNumberView!!.isEnabled)
        assertEquals(View.VISIBLE, checkout.screen.verifyNumberView!!.visibility)
    }

    @Test
    fun verifyShowsVerifiedMarks() {
        val checkout = wallet("PayTM")
        checkout.enter("9876543210")
        checkout.screen.verifyNumberView!!.performClick()
        checkout.idle()
        assertEquals(View.VISIBLE, checkout.screen.verifiedIconView!!.visibility)
        assertEquals(View.VISIBLE, checkout.screen.verifiedTextView!!.visibility)
        // A successful verify shows the icon and text and hides the verify control.
        assertEquals(View.GONE, checkout.screen.verifyNumberView!!.visibility)

        checkout.enter("9876543211")
        // Changing the number afterward clears the verified mark.
        assertEquals(View.GONE, checkout.screen.verifiedIconView!!.visibility)
    }

    @Test
    fun verifyOfflineShowsSnackbar() {
        val checkout = wallet("PayTM")
        checkout.enter("9876543210")
        checkout.online(false)
        checkout.screen.verifyNumberView!!.performClick()
        checkout.idle()
        assertEquals("No internet connection", ViewUtils.snackbarMessage)
        // Tapping verify while offline shows a snackbar and leaves the number unverified.
        assertEquals(View.GONE, checkout.screen.verifiedIconView!!.visibility)
    }

    @Test
    fun walletPaysWithTheNumberAndDropsQuickRepeats() {
        val checkout = wallet("PayTM")
        checkout.enter("9876543210")
        checkout.pay()
        // This second tap comes without moving the clock, so it falls inside the window and is
        // dropped; single() confirms one payment.
        checkout.screen.payButton!!.performClick()
        checkout.idle()
        assertEquals("9876543210", (checkout.api.payments.single().paymentOption as WalletOption).phoneNumber)
        assertTrue(checkout.results.single().startsWith("success"))
    }

    @Test
    fun upiPaysWithTheVpaAndBlankKeepsVerifyDisabled() {
        val checkout = wallet("UPI")
        // A VPA of spaces only keeps verify disabled, while "name@bank" enables it.
        checkout.enter("   ")
        assertFalse(checkout.screen.verifyNumberView!!.isEnabled)
        checkout.enter("name@bank")
        assertTrue(checkout.screen.verifyNumberView!!.isEnabled)
        checkout.pay()
        assertEquals("name@bank", (checkout.api.payments.single().paymentOption as UPIOption).vpa)
    }

    @Test
    fun pickedPhoneHintIsVerifiedAndCancelHidesThePhoneRow() {
        val checkout = wallet("PayTM")
        // Opening the PayTM screen starts a phone hint request at once.
        assertTrue(checkout.screen.viewModel!!.isHintRequestInProgress)
        val picked = Intent().putExtra(Credential.EXTRA_KEY, Credential.Builder("+91 9876543210").build())
        checkout.screen.onActivityResult(checkout.screen.credentialRequestCode, Activity.RESULT_OK, picked)
        checkout.idle()
        // The picked "+91 9876543210" fills the field with the ten digits after "+91 " and is
        // marked verified without a tap.
        assertEquals("9876543210", checkout.screen.phoneEditText!!.text.toString())
        assertEquals(View.VISIBLE, checkout.screen.verifiedIconView!!.visibility)
        assertFalse(checkout.screen.viewModel!!.isHintRequestInProgress)

        // A canceled hint result, with no data, hides the whole phone row.
        checkout.screen.onActivityResult(checkout.screen.credentialRequestCode, Activity.RESULT_CANCELED, null)
        checkout.idle()
        assertEquals(View.GONE, checkout.screen.phoneNumberLayout!!.visibility)
    }
}
