/*
 * Reads the api layer's payment modes once, when the view model is created, and splits them. Modes
 * whose first option is a SavedCardOption go to savedCardsData with a locked flag; the rest go to
 * paymentListData. selectPaymentMode maps a tapped mode to a screen with its arguments in a
 * Bundle. showFragment posts that screen through fragmentToLoad, which CheckoutActivity observes
 * to swap screens.
 */
package com.payu.ui.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.models.FragmentModel
import com.payu.ui.model.models.SavedCardsState
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.view.fragments.AddCardFragment
import com.payu.ui.view.fragments.NetBankingFragment
import com.payu.ui.view.fragments.SavedCardsFragment
import com.payu.ui.view.fragments.WalletFragment

/**
 * Shared by the checkout activity and its screens: the payment modes from the api layer (saved
 * cards apart from the others) and the screen to show next.
 */
class CheckoutViewModel(application: Application) : AndroidViewModel(application) {
    val fragmentToLoad: MutableLiveData<FragmentModel>? = MutableLiveData()
    val savedCardsData: MutableLiveData<SavedCardsState?>? = MutableLiveData()
    val paymentListData: MutableLiveData<ArrayList<PaymentMode>?>? = MutableLiveData()

    init {
        SdkUiInitializer.apiLayer?.let { apiLayer ->
            val (saved, others) = apiLayer.paymentModes.partition {
                // Only the first option of a mode is checked; a mode with no options counts as one
                // of the others.
                it.optionDetail?.firstOrNull() is SavedCardOption
            }
            // Saved cards count as locked when the params' user token is null or empty.
            savedCardsData?.value = SavedCardsState(ArrayList(saved), apiLayer.payUPaymentParams?.userToken.isNullOrEmpty())
            paymentListData?.value = ArrayList(others)
        } ?: run { paymentListData?.value = null }
    }

    /**
     * Each call posts a fresh FragmentModel, which the activity replaces in and adds to the back
     * stack under the tag.
     */
    fun showFragment(fragment: Fragment, tag: String?) {
        fragmentToLoad?.value = FragmentModel().apply {
            this.fragment = fragment
            this.tag = tag
        }
    }

    /**
     * Opens the screen of a tapped mode; a saved card is paid with at once. "Cards" opens the saved
     * cards, with their "Add new card" header, when there are unlocked ones, else the add card screen.
     */
    fun selectPaymentMode(mode: PaymentMode) {
        val option = mode.optionDetail?.firstOrNull()
        val saved = savedCardsData?.value
        when (mode.type) {
            // isLocked == false is false for a null saved state as well, so without saved card
            // data the add card screen opens.
            PaymentType.CARD -> if (option is SavedCardOption) {
                SdkUiInitializer.apiLayer?.makePayment(PaymentModel().apply { paymentOption = option },
                    ViewUtils.resultCallback(SdkUiInitializer.apiLayer?.payUPaymentParams))
            } else if (saved?.isLocked == false && !saved.savedCards.isNullOrEmpty()) {
                // Shown with a null tag, unlike the other screens, so its back stack entry has no
                // name.
                showFragment(SavedCardsFragment().apply {
                    arguments = Bundle().apply { putParcelableArrayList("PayUSavedCards", saved.savedCards) }
                }, null)
            } else {
                showFragment(AddCardFragment(), "AddCardFragment")
            }
            // EMI reuses the add card screen, with the mode's options passed as "emiList".
            PaymentType.EMI -> showFragment(AddCardFragment().apply {
                arguments = Bundle().apply { putParcelableArrayList("emiList", mode.optionDetail) }
            }, "AddCardFragment")
            // Net banking receives every option of the mode plus the mode's type.
            PaymentType.NB -> showFragment(NetBankingFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("allBanksList", mode.optionDetail)
                    putSerializable("paymentType", mode.type)
                }
            }, "NetBankingFragment")
            // Wallet and UPI screens get only the mode's first option, which may be null; any
            // other type opens nothing.
            PaymentType.MOBILE_WALLET, PaymentType.UPI ->
                showFragment(WalletFragment.newInstance(PaymentModel().apply { paymentOption = option }), "WalletFragment")
            else -> {}
        }
    }
}
