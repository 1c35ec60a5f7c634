/*
 * Renders the saved-options section of the payment options fragment from a SavedCardsState. A null
 * state, or one with no saved cards, hides both the quick-options and the unlock layouts. A locked
 * state shows a single unlock row instead of a list. Otherwise up to three saved modes go to a
 * PaymentOptionAdapter, and the view-all text appears only when more exist.
 */
package com.payu.ui.view.fragments

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.payu.base.models.PaymentMode
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.PaymentOptionAdapter
import com.payu.ui.model.models.SavedCardsState

internal class PaymentModesObserver<T>(val fragment: PaymentOptionsFragment) : Observer<T> {
    override fun onChanged(value: T) {
        val state = value as SavedCardsState?

        if (state == null || state.savedCards.isNullOrEmpty()) {
            fragment.quickOptionsLayout?.visibility = View.GONE
            fragment.unlockSavedOptionsLayout?.visibility = View.GONE
            return
        }

        // The locked row reuses the payment-option item views and fills them with a lock icon, an
        // unlock prompt and the payer's phone from the SDK's payment params, with the offer text
        // hidden.
        if (state.isLocked) {
            fragment.unlockSavedOptionsLayout?.visibility = View.VISIBLE
            // View-all stays hidden while locked, because no list is shown.
            fragment.viewAllText?.visibility = View.GONE
            fragment.unlockSavedOptionsLayout?.apply {
                setBackgroundColor(ContextCompat.getColor(fragment.context!!, R.color.payu_color_ffffff))
                findViewById<ImageView>(R.id.ivPaymentOptionIcon)?.setImageDrawable(fragment.context?.getDrawable(R.drawable.payu_lock))
                findViewById<TextView>(R.id.tvPaymentOptionName)?.text = fragment.context?.getString(R.string.payu_unlock_saved_options)
                findViewById<TextView>(R.id.tvPaymentOptionDetails)?.text = fragment.context?.let { context ->
                    context.getString(R.string.of_user, SdkUiInitializer.apiLayer?.payUPaymentParams?.phone)
                }
                findViewById<TextView>(R.id.tvOfferText)?.visibility = View.GONE
            }
            return
        }

        // Unlocked cards replace the unlock row with the quick-options list.
        fragment.unlockSavedOptionsLayout?.visibility = View.GONE
        fragment.quickOptionsRecycler?.visibility = View.VISIBLE

        // At most three options are listed; the rest sit behind "more options"
        val paymentModes = if (state.savedCards!!.size > 3) {
            fragment.viewAllText?.visibility = View.VISIBLE
            // For example, five saved modes give the first three, and view-all is shown.
            state.savedCards!!.take(3) as ArrayList<PaymentMode>
        } else {
            fragment.viewAllText?.visibility = View.GONE
            // Three or fewer modes are passed on unchanged.
            state.savedCards!!
        }

        fragment.quickOptionsRecycler?.apply {
            fragment.context
            adapter = PaymentOptionAdapter(fragment.viewModel!!, paymentModes)
        }

    }
}
