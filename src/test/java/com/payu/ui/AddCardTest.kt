/*
 * Exercises the add-card screen end to end under Robolectric through a Checkout helper, opened
 * with no saved cards on the Cards or EMI option. Text is typed one character at a time, followed
 * by idle(), so the screen's watchers react as they would to keystrokes. Tests then read
 * AddCardFragment's views, its cardOption, the snackbar state in ViewUtils and the payments
 * recorded by the helper's api. AddCardViewModel's static Luhn and expiry checks are also tested
 * directly.
 */
package com.payu.ui

import android.view.View
import android.widget.EditText
import com.payu.base.models.CardOption
import com.payu.ui.model.managers.NetworkChangeReceiver
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.view.fragments.AddCardFragment
import com.payu.ui.viewmodel.AddCardViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddCardTest {
    private fun addCard(option: String = "Cards") = Checkout(savedCards = 0).apply { click(option) }

    /**
     * Takes the last AddCardFragment in the fragment manager's list.
     */
    private val Checkout.screen get() = activity.supportFragmentManager.fragments.filterIsInstance<AddCardFragment>().last()

    /**
     * Clears the field and then appends one character at a time, so formatting watchers see each
     * character as typed input. It idles once at the end.
     */
    private fun Checkout.type(field: EditText, text: String) {
        field.requestFocus()
        field.setText("")
        text.forEach { field.append(it.toString()) }
        idle()
    }

    @Test
    fun cardNumberIsGroupedAndSchemeDetected() {
        val checkout = addCard()
        val number = checkout.screen.cardNumberInput!!
        checkout.type(number, "4111111111111111")
        // A 16-digit number is grouped 4-4-4-4, and the cursor ends after the last digit.
        assertEquals("4111 1111 1111 1111", number.text.toString())
        assertEquals(number.text!!.length, number.selectionStart)
        assertEquals("VISA", checkout.screen.issuerImage!!.contentDescription)

        checkout.type(number, "378282246310005")
        // A 15-digit number starting with 37 is grouped 4-6-5 and detected as AMEX, which also
        // switches the CVV tooltip to CSC.
        assertEquals("3782 822463 10005", number.text.toString())
        assertEquals("AMEX", checkout.screen.cardOption.cardBinInfo!!.cardScheme!!.name)
        checkout.click(checkout.screen.cvvToolTipIcon!!)
        assertTrue(checkout.texts().contains("What is CSC?"))
    }

    @Test
    fun invalidCardNumberShowsError() {
        val checkout = addCard()
        // A number that fails the Luhn check shows its error in the offer label.
        checkout.type(checkout.screen.cardNumberInput!!, "4111111111111112")
        assertEquals("Invalid card number", checkout.screen.offerTextLabel!!.text.toString())
        assertEquals(View.VISIBLE, checkout.screen.offerTextLabel!!.visibility)
    }

    @Test
    fun expiryIsFormattedAndInvalidMonthCleared() {
        val checkout = addCard()
        val expiry = checkout.screen.expiryEditText!!
        checkout.type(expiry, "1229")
        assertEquals("12/29", expiry.text.toString())
        // A month above 12 clears the field, and so does an expiry already past, such as 01/20.
        checkout.type(expiry, "13")
        assertEquals("", expiry.text.toString())
        checkout.type(expiry, "0120")
        assertEquals("", expiry.text.toString())
        // An incomplete expiry shows its error only after focus leaves the field.
        checkout.type(expiry, "0")
        checkout.screen.cvvEditText!!.requestFocus()
        checkout.idle()
        assertEquals("Invalid expiry", checkout.screen.expiryErrorLabel!!.text.toString())
        assertEquals(View.VISIBLE, checkout.screen.expiryErrorLabel!!.visibility)
    }

    @Test
    fun shortCvvShowsErrorOnFocusLoss() {
        val checkout = addCard()
        // Two digits are too short for a CVV; the error appears once focus moves away.
        checkout.type(checkout.screen.cvvEditText!!, "12")
        checkout.screen.expiryEditText!!.requestFocus()
        checkout.idle()
        assertEquals("Invalid CVV", checkout.screen.cvvErrorLabel!!.text.toString())
        assertEquals(View.VISIBLE, checkout.screen.cvvErrorLabel!!.visibility)
    }

    @Test
    fun saveSwitchFollowsIntoCardAndSnackbar() {
        val checkout = addCard()
        // Saving is on by default, so one click turns it off, clears shouldSaveCard and shows the
        // snackbar.
        checkout.screen.saveCardSwitch!!.performClick()
        checkout.idle()
        assertFalse(checkout.screen.cardOption.shouldSaveCard)
        assertEquals("This card will not be saved", ViewUtils.snackbarMessage)
        assertEquals("Enter card details", checkout.screen.addNewCardLabel!!.text.toString())
    }

    private fun Checkout.fillValidCard() {
        type(screen.cardNumberInput!!, "4111111111111111")
        type(screen.expiryEditText!!, "1229")
        type(screen.cvvEditText!!, "123")
    }

    @Test
    fun payIsEnabledOnlyWhenValidAndPaysWithTheCard() {
        val checkout = addCard()
        // Pay starts disabled and becomes enabled once number, expiry and CVV are all valid.
        assertFalse(checkout.screen.payButton!!.isEnabled)
        checkout.fillValidCard()
        assertTrue(checkout.screen.payButton!!.isEnabled)
        checkout.screen.payButton!!.performClick()
        checkout.idle()
        val card = checkout.api.payments.single().paymentOption as CardOption
        // The card carries the digits without spaces, month 12, the year 29 widened to 2029, the
        // CVV and the default save choice of true.
        assertEquals(listOf("4111111111111111", "12", "2029", "123", "true"),
            listOf(card.cardNumber, card.expiryMonth, card.expiryYear, card.cvv, card.shouldSaveCard.toString()))
        assertTrue(checkout.results.single().startsWith("success"))
    }

    @Test
    fun emiPayOpensTenuresUntilOneIsChosenThenPaysAsEmiWithIt() {
        val checkout = addCard("EMI")
        checkout.fillValidCard()
        checkout.screen.payButton!!.performClick()
        checkout.idle()
        // On EMI the first Pay opens the tenure sheet and sends nothing until a tenure is chosen.
        assertTrue(checkout.api.payments.isEmpty())
        assertTrue(checkout.screen.emiBottomSheet!!.isShowing)
        checkout.click(checkout.screen.emiBottomSheet!!.dialog!!.window!!.decorView, "9 months")
        checkout.screen.payButton!!.performClick()
        checkout.idle()
        val card = checkout.api.payments.single().paymentOption as CardOption
        // The chosen tenure is stored on the card as emiTenure, whose bankName holds the label.
        assertEquals(listOf("EMI", "9 months", "4111111111111111", "12", "2029", "123"),
            listOf(card.paymentType!!.name, card.emiTenure!!.bankName, card.cardNumber, card.expiryMonth, card.expiryYear, card.cvv))
        assertTrue(checkout.results.single().startsWith("success"))
    }

    @Test
    fun payOfflineShowsSnackbarAndWaitsForNetwork() {
        val checkout = addCard()
        checkout.fillValidCard()
        // Offline, Pay shows the snackbar and registers a connectivity receiver instead of paying.
        checkout.online(false)
        checkout.screen.payButton!!.performClick()
        checkout.idle()
        assertEquals("No internet connection", ViewUtils.snackbarMessage)
        assertNotNull(NetworkChangeReceiver.connectivityReceiver)
        assertTrue(checkout.api.payments.isEmpty())

        val connectivityChange = android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
        checkout.activity.sendBroadcast(connectivityChange)
        checkout.idle()
        // A broadcast while still offline keeps the snackbar. Once online, the next broadcast
        // dismisses it and clears the receiver.
        assertEquals("No internet connection", ViewUtils.snackbarMessage)
        checkout.online(true)
        checkout.activity.sendBroadcast(connectivityChange)
        checkout.idle()
        assertEquals(null, ViewUtils.snackbar)
        assertEquals(null, NetworkChangeReceiver.connectivityReceiver)
    }

    @Test
    fun emiTenuresOpenSelectAndClose() {
        val checkout = addCard("EMI")
        checkout.screen.emiInstallmentLayout!!.performClick()
        checkout.idle()
        assertTrue(checkout.screen.emiBottomSheet!!.isShowing)
        val sheet = checkout.screen.emiBottomSheet!!.dialog!!.window!!.decorView
        // Choosing a tenure sets the label and closes the sheet; the close icon closes it as well.
        checkout.click(sheet, "6 months")
        assertEquals("6 months", checkout.screen.selectInstallmentLabel!!.text.toString())
        assertFalse(checkout.screen.emiBottomSheet!!.isShowing)

        checkout.screen.emiInstallmentLayout!!.performClick()
        checkout.idle()
        checkout.screen.emiBottomSheet!!.dialog!!.findViewById<View>(R.id.ivCloseIcon).performClick()
        checkout.idle()
        assertFalse(checkout.screen.emiBottomSheet!!.isShowing)
    }

    @Test
    fun luhnAndExpiryRules() {
        assertTrue(AddCardViewModel.passesLuhn("4111111111111111"))
        assertFalse(AddCardViewModel.passesLuhn("4111111111111112"))
        assertTrue(AddCardViewModel.passesLuhn("378282246310005"))
        // An expiry must be MM/YY with a month from 1 to 12 and must not be past. 1299 fails
        // because it has no slash.
        assertTrue(AddCardViewModel.isValidExpiry("12/99"))
        assertFalse(AddCardViewModel.isValidExpiry("13/99"))
        assertFalse(AddCardViewModel.isValidExpiry("01/20"))
        assertFalse(AddCardViewModel.isValidExpiry("1299"))
    }

    @Test
    fun watcherKeepsCursorInsideTheNumber() {
        val checkout = addCard()
        val number = checkout.screen.cardNumberInput!!
        checkout.type(number, "41111111")
        assertEquals("4111 1111", number.text.toString())
        number.setSelection(2)
        // Inserting 5 at index 2 of "4111 1111" regroups the text to "4151 1111 1", with the
        // cursor just after the new digit at 3.
        number.text!!.insert(2, "5")
        checkout.idle()
        assertEquals("4151 1111 1", number.text.toString())
        assertEquals(3, number.selectionStart)
        number.setSelection(number.text!!.length)
        // A space typed at the end is dropped, and the cursor stays at the end, position 11.
        number.append(" ")
        checkout.idle()
        assertEquals("4151 1111 1", number.text.toString())
        assertEquals(11, number.selectionStart)
    }
}
