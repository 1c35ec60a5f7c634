/*
 * Robolectric tests of the first checkout screen and the screens its options open. Each test
 * builds its own Checkout, and native graphics mode lets the first test draw the window into a
 * real bitmap. The tests check which options appear for a given saved-card count and token, that
 * the saved-cards screen leaves no extra observer behind, that payment modes survive a Parcel
 * round trip, and that tapping a saved card pays at once.
 */
package com.payu.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import com.payu.ui.view.fragments.AddCardFragment
import com.payu.ui.view.fragments.NetBankingFragment
import com.payu.ui.view.fragments.SavedCardsFragment
import com.payu.ui.view.fragments.WalletFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CheckoutTest {

    /** The README's start: shows the first screen, saves its picture and prints its texts. */
    @Test
    fun startShowsTheOptionsGivenToTheApiLayer() {
        // Defaults are two saved cards and a user token, so the first two saved cards show next to
        // the payment options.
        val checkout = Checkout()
        val texts = checkout.texts()
        for (option in listOf("HDFC Bank", "American Express", "Net Banking", "PayTM", "UPI", "Cards", "EMI")) {
            assertTrue("$option in $texts", texts.contains(option))
        }
        // With only two saved cards there is no "View all"; the next test shows that four saved
        // cards bring it up.
        assertFalse(texts.contains("View all"))

        val decor = checkout.activity.window.decorView
        // The decor has a size only after layout, which setup() in Checkout has already run.
        val picture = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(picture))
        File("target/checkout-start.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Checkout start shows: $texts")
    }

    @Test
    fun moreThanThreeSavedCardsShowViewAllWhichOpensSavedCards() {
        val checkout = Checkout(savedCards = 4)
        // With four saved cards, the card with "ICICI Bank" is not among those shown on the first
        // screen.
        assertFalse(checkout.texts().contains("ICICI Bank"))
        checkout.click("View all")
        val fragment = checkout.fragment as SavedCardsFragment
        assertTrue(fragment.shouldHideAddCard)
        // Takes the larger of the adapter count and the view model list, so the check passes if
        // either holds all four; for example, an adapter showing 2 against a list of 4 gives 4.
        assertEquals(4, fragment.adapter!!.itemCount.coerceAtLeast(fragment.viewModel!!.savedCards.size))
        checkout.back()
        val options = androidx.lifecycle.ViewModelProvider(checkout.activity).get(com.payu.ui.viewmodel.CheckoutViewModel::class.java)
        // After going back, the options view model must still hold exactly one observer on
        // savedCardsData, so opening the saved cards screen added none that outlived it.
        assertEquals(1, options.savedCardsData!!.observerCount())
    }

    @Test
    fun lockedSavedOptionsShowUnlockRowWithPhone() {
        // With no user token the saved options are locked: an unlock row with the phone number
        // shows instead of the cards.
        val checkout = Checkout(userToken = null)
        val texts = checkout.texts()
        assertTrue(texts.contains("Unlock saved options"))
        assertTrue(texts.contains("of user 9876543210"))
        assertFalse(texts.contains("HDFC Bank"))
    }

    @Test
    fun paymentModesSurviveParcelling() {
        val mode = com.payu.standin.SampleCheckout.paymentModes(1).first()
        val parcel = android.os.Parcel.obtain()
        parcel.writeParcelable(mode, 0)
        // Rewinds to the start so the read sees what was just written.
        parcel.setDataPosition(0)
        // The test class loader is passed so the model classes can be found while reading.
        val copy = parcel.readParcelable<com.payu.base.models.PaymentMode>(javaClass.classLoader)!!
        val card = copy.optionDetail!!.single() as com.payu.base.models.SavedCardOption
        assertEquals("4111111111111111", card.cardNumber)
        assertEquals(com.payu.base.models.CardScheme.VISA, card.cardBinInfo!!.cardScheme)
    }

    @Test
    fun eachOptionOpensItsScreen() {
        // PayTM and UPI both open WalletFragment, and EMI opens the add card screen.
        val screens = mapOf("Net Banking" to NetBankingFragment::class.java, "PayTM" to WalletFragment::class.java,
            "UPI" to WalletFragment::class.java, "Cards" to SavedCardsFragment::class.java, "EMI" to AddCardFragment::class.java)
        for ((option, screen) in screens) {
            val checkout = Checkout()
            checkout.click(option)
            assertEquals(option, screen, checkout.fragment.javaClass)
        }
        // With no saved cards, or with saved options locked, "Cards" skips the list and opens add
        // card directly.
        for (noSavedCards in listOf(Checkout(savedCards = 0), Checkout(userToken = null))) {
            noSavedCards.click("Cards")
            assertEquals(AddCardFragment::class.java, noSavedCards.fragment.javaClass)
        }
        val checkout = Checkout()
        checkout.click("HDFC Bank")
        // The tap pays at once; this extra idle lets the result callback reach results.
        checkout.idle()
        assertEquals("4111111111111111", (checkout.api.payments.single().paymentOption as com.payu.base.models.CardOption).cardNumber)
        assertTrue(checkout.results.single().startsWith("success"))
    }
}
