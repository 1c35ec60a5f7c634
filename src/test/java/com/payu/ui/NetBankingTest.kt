/*
 * Robolectric tests of the net banking screen, each opened from a default Checkout through its
 * "Net Banking" option. The search helper expands the SearchView, sets the query without
 * submitting, and waits with settle for the filtered list to post back. The tests cover filtering
 * and its empty-result panel, the search bar widening and resetting, the UPI header, and paying
 * once per bank tap, including after returning from another screen. A last test calls
 * BanksAdapter.matches directly to pin down the matching rule.
 */
package com.payu.ui

import android.view.View
import android.view.ViewGroup
import com.payu.base.models.PaymentState
import com.payu.base.models.UPIOption
import com.payu.ui.model.adapters.BanksAdapter
import com.payu.ui.view.fragments.NetBankingFragment
import com.payu.ui.view.fragments.WalletFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetBankingTest {
    private fun netBanking() = Checkout().apply { click("Net Banking") }

    private val Checkout.screen get() = fragment as NetBankingFragment

    /**
     * Reads only the bank list's texts, so headers and search texts outside the list are not
     * counted.
     */
    private fun Checkout.banks() = texts(screen.allBanksRecycler!!)

    private fun Checkout.search(query: String) {
        // The view is expanded first so the query goes into an open search field, as a user's
        // typing would.
        screen.searchView!!.isIconified = false
        // With submit false, only the text-change path runs, which is what filters the list.
        screen.searchView!!.setQuery(query, false)
        settle()
    }

    @Test
    fun allBanksShow() {
        val checkout = netBanking()
        // The sample data gives six banks, and UPI is not one of them even though the screen
        // offers a UPI row.
        assertEquals(6, checkout.banks().size)
        assertFalse(checkout.banks().contains("UPI"))
    }

    @Test
    fun searchFiltersShowsNoResultsAndClears() {
        val checkout = netBanking()
        checkout.search("sbi")
        // "sbi" matches "SBI Card Bank" regardless of case, and nothing else.
        assertEquals(listOf("SBI Card Bank"), checkout.banks())

        checkout.search("zzz")
        assertEquals(View.VISIBLE, checkout.screen.searchErrorLayout!!.visibility)
        // The query is quoted inside the message, so "zzz" shows as "No results found related to
        // \"zzz\"".
        assertEquals("No results found related to \"zzz\"", checkout.screen.searchErrorText!!.text.toString())

        // Closing clears the query, hides the panel and brings back all six banks.
        checkout.screen.searchCloseButton!!.performClick()
        checkout.settle()
        assertEquals(View.GONE, checkout.screen.searchErrorLayout!!.visibility)
        assertEquals(6, checkout.banks().size)
        assertEquals("", checkout.screen.searchView!!.query.toString())
    }

    @Test
    fun searchOpensFullWidthAndClosingResets() {
        val checkout = netBanking()
        // The search button widens the field to MATCH_PARENT; emptying and iconifying it returns
        // it to WRAP_CONTENT with the full list.
        checkout.screen.searchButton!!.performClick()
        checkout.idle()
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, checkout.screen.searchView!!.layoutParams.width)
        checkout.search("hdfc")
        checkout.screen.searchView!!.setQuery("", false)
        checkout.screen.searchView!!.isIconified = true
        checkout.settle()
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, checkout.screen.searchView!!.layoutParams.width)
        assertEquals(6, checkout.banks().size)
    }

    @Test
    fun newUpiIdHeaderOpensUpiScreenWithVpaFlow() {
        val checkout = netBanking()
        checkout.click("Pay with a new UPI ID")
        val wallet = checkout.fragment as WalletFragment
        assertTrue(wallet.paymentModel!!.paymentOption is UPIOption)
        // The header opens the wallet screen already set up for a UPI payment in the VPA state.
        assertEquals(PaymentState.VPA, wallet.paymentModel!!.paymentFlowState!!.paymentState)
    }

    @Test
    fun tappingABankPaysWithIt() {
        val checkout = netBanking()
        // The bank name is a text inside its row, so click climbs to the row's listener.
        checkout.click("Axis Bank")
        assertEquals("Axis Bank", checkout.api.payments.single().paymentOption!!.bankName)
        checkout.idle()
        assertTrue(checkout.results.single().startsWith("success"))
    }

    @Test
    fun eachBankTapPaysOnceAndComingBackPaysNothing() {
        val checkout = netBanking()
        checkout.click("Axis Bank")
        checkout.click("Pay with a new UPI ID")
        // Coming back rebuilds the net banking view, which re-registers its observers.
        checkout.back()
        // One observer, not two, on bankSave is what keeps the next tap from paying twice; the
        // list of two payments checks the same thing from the api side.
        assertEquals(1, checkout.screen.searchViewModel!!.bankSave.observerCount())
        checkout.click("ICICI Bank")
        assertEquals(listOf("Axis Bank", "ICICI Bank"), checkout.api.payments.map { it.paymentOption!!.bankName })
    }

    @Test
    fun errorPanelTapMovesFocusOffSearch() {
        val checkout = netBanking()
        checkout.search("zzz")
        checkout.screen.searchEditText!!.requestFocus()
        // Tapping the error panel moves focus off the search field onto the rlSearchView
        // container.
        checkout.screen.searchErrorLayout!!.performClick()
        assertFalse(checkout.screen.searchEditText!!.hasFocus())
        assertTrue(checkout.activity.findViewById<View>(R.id.rlSearchView).hasFocus())
    }

    @Test
    fun filterMatchesPartOfNameIgnoringCaseAndEmptyMatchesAll() {
        val bank = com.payu.base.models.PaymentOption().apply { bankName = "State Bank of India" }
        // Matching looks for the query anywhere in the name, ignoring case, so "bank OF" matches
        // "State Bank of India" and an empty query matches every bank.
        assertTrue(BanksAdapter.matches(bank, "bank OF"))
        assertTrue(BanksAdapter.matches(bank, ""))
        assertFalse(BanksAdapter.matches(bank, "hdfc"))
    }
}
