/*
 * Robolectric tests of the saved cards screen, mostly reached through "View all" with five cards.
 * The tests cover number grouping, collapsing and expanding the list, manage mode, and the delete
 * flow through its bottom sheet, with the card either removed, missing from the api layer, or held
 * back while offline. askToDelete opens manage mode, moves the clock past the one-second tap
 * guard, and taps the first row's delete icon. A last test reaches the screen through "Cards" and
 * checks which cached height manage mode writes.
 */
package com.payu.ui

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.CardOption
import com.payu.base.models.SavedCardOption
import com.payu.ui.model.managers.NetworkChangeReceiver
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.view.fragments.AddCardFragment
import com.payu.ui.view.fragments.SavedCardsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SavedCardsTest {
    /** The saved cards screen opened by "view all" with five cards. */
    private fun savedCards(): Checkout = Checkout(savedCards = 5).apply { click("View all") }

    private val Checkout.screen get() = fragment as SavedCardsFragment

    @Test
    fun rowsShowGroupedNumbersAndTapSelectsTheCard() {
        val checkout = savedCards()
        val texts = checkout.texts()
        // Card numbers are shown grouped: sixteen digits as 4-4-4-4, and the fifteen-digit number
        // as 4-6-5.
        assertTrue(texts.containsAll(listOf("4111 1111 1111 1111", "3782 822463 10005", "Saved options", "Credit Card")))
        checkout.click("3782 822463 10005")
        // Tapping a row pays with the card's ungrouped number.
        assertEquals("378282246310005", (checkout.api.payments.single().paymentOption as CardOption).cardNumber)
    }

    @Test
    fun viewMoreTogglesBetweenFirstAndAllCards() {
        val checkout = savedCards()
        val list = checkout.screen.recyclerView!!
        // The collapsed list shows 2 of the 5 cards; expanding shows all 5, and collapsing returns
        // to 2, with the toggle text switching each time.
        assertEquals(2, list.adapter!!.itemCount)
        checkout.click("View more cards")
        assertEquals(5, list.adapter!!.itemCount)
        assertTrue(checkout.texts().contains("View less cards"))
        checkout.click("View less cards")
        assertEquals(2, list.adapter!!.itemCount)
        assertTrue(checkout.texts().contains("View more cards"))
    }

    @Test
    fun bankNameIsHiddenWhenBlank() {
        val checkout = savedCards()
        checkout.click("View more cards")
        // Position 2 exists only after expanding, since the collapsed list holds positions 0 and
        // 1; this third card has a blank bank name.
        val row = checkout.screen.recyclerView!!.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals(View.GONE, row.findViewById<View>(R.id.tvBankName).visibility)
        assertTrue(checkout.texts(row).contains("5555 5555 5555 4444"))
    }

    @Test
    fun manageOpensManageModeWithDeleteIcons() {
        val checkout = savedCards()
        checkout.click("Manage")
        val screen = checkout.screen
        assertTrue(screen.shouldShowManageCards)
        // Manage mode hides the add-new-card header, disables the rows and swaps each arrow for
        // the delete icon, which is checked by the resource the drawable was made from.
        assertEquals(View.GONE, screen.addNewCardHeader!!.visibility)
        val row = screen.recyclerView!!.findViewHolderForAdapterPosition(0)!!.itemView
        assertFalse(row.findViewById<View>(R.id.rlOtherOption).isEnabled)
        assertEquals(R.drawable.payu_delete, shadowOf(row.findViewById<ImageView>(R.id.ivRightArrow).drawable).createdFromResId)
        checkout.back()
        // After going back, a single observer on deleteInProgress shows that manage mode left no
        // extra registration.
        assertEquals(1, checkout.screen.viewModel!!.deleteInProgress.observerCount())
    }

    private fun askToDelete(checkout: Checkout): SavedCardOption {
        checkout.click("Manage")
        val row = checkout.screen.recyclerView!!.findViewHolderForAdapterPosition(0)!!.itemView
        // Taps within a second of the last accepted one are dropped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        // Tapping the first row's icon in manage mode asks to delete that card, and the view model
        // records it as the selected saved card.
        row.findViewById<View>(R.id.ivRightArrow).performClick()
        checkout.idle()
        assertTrue(checkout.screen.bottomSheetDialog!!.isShowing)
        return checkout.screen.viewModel!!.selectedSavedCard!!
    }

    @Test
    fun deleteAfterConfirmationRemovesTheCardAndClosesTheSheet() {
        val checkout = savedCards()
        val card = askToDelete(checkout)
        val sheet = checkout.screen.bottomSheetDialog!!
        assertEquals("4111 1111 1111 1111", sheet.findViewById<android.widget.TextView>(R.id.tvCardNumber)!!.text.toString())
        sheet.findViewById<View>(R.id.tvYes)!!.performClick()
        checkout.idle()
        // Confirming removes the card from the api layer's payment modes and from the shown list,
        // drops the view model from 5 cards to 4, and closes the sheet.
        assertFalse(checkout.api.paymentModes.any { it.optionDetail?.contains(card) == true })
        val shown = checkout.screen.recyclerView!!
        assertFalse(checkout.texts(shown).contains("4111 1111 1111 1111"))
        assertEquals(4, checkout.screen.viewModel!!.savedCards.size)
        assertFalse(sheet.isShowing)
    }

    @Test
    fun deleteOfACardTheApiLayerLacksShowsTheError() {
        val checkout = savedCards()
        val card = askToDelete(checkout)
        // Removing the card from the api layer before confirming makes the delete fail there; the
        // api layer's message reaches the snackbar, and the view model keeps all 5 cards.
        checkout.api.paymentModes.removeAll { it.optionDetail?.contains(card) == true }
        checkout.screen.bottomSheetDialog!!.findViewById<View>(R.id.tvYes)!!.performClick()
        checkout.idle()
        assertEquals("Card 4111111111111111 is not saved", ViewUtils.snackbarMessage)
        assertEquals(5, checkout.screen.viewModel!!.savedCards.size)
    }

    @Test
    fun deleteOfflineShowsSnackbarAndWaitsForNetwork() {
        val checkout = savedCards()
        val card = askToDelete(checkout)
        // Going offline after the sheet opens but before confirming means the delete is not sent:
        // a snackbar shows, a network receiver is registered to wait for the network, and the card
        // stays.
        checkout.online(false)
        checkout.screen.bottomSheetDialog!!.findViewById<View>(R.id.tvYes)!!.performClick()
        checkout.idle()
        assertEquals("No internet connection", ViewUtils.snackbarMessage)
        assertNotNull(NetworkChangeReceiver.connectivityReceiver)
        assertTrue(checkout.api.paymentModes.any { it.optionDetail?.contains(card) == true })
    }

    @Test
    fun noDismissesTheSheet() {
        val checkout = savedCards()
        askToDelete(checkout)
        checkout.screen.bottomSheetDialog!!.findViewById<View>(R.id.btnNo)!!.performClick()
        checkout.idle()
        assertFalse(checkout.screen.bottomSheetDialog!!.isShowing)
    }

    @Test
    fun cardsWithSavedCardsShowsThemWithAddNewCardWhichOpensAddCard() {
        // optionsHeight lives in ViewUtils and is shared across screens, so it is zeroed first to
        // make the later check of 0 reflect only this test.
        ViewUtils.optionsHeight = 0
        val checkout = Checkout(savedCards = 3)
        // Reached through "Cards" rather than "View all", the screen keeps the add-card entry
        // (shouldHideAddCard is false).
        checkout.click("Cards")
        assertEquals(3, checkout.screen.viewModel!!.savedCards.size)
        assertFalse(checkout.screen.shouldHideAddCard)
        // Managing the cards keeps the cached height with the cards, not with "view all"'s options.
        checkout.click("Manage")
        assertTrue(ViewUtils.cardsHeight > 0)
        assertEquals(0, ViewUtils.optionsHeight)
        checkout.back()
        // Back leaves manage mode; "Add new card" then opens the add card screen.
        checkout.click("Add new card")
        assertTrue(checkout.fragment is AddCardFragment)
    }
}
