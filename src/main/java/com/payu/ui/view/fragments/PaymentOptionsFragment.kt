/*
 * Builds the checkout payment-options screen: a horizontal quick-options list, a vertical
 * other-options list and a view-all link to saved cards. onCreateView inflates the layout, hides
 * the checkout-options block, and subscribes PaymentModesObserver and PaymentListObserver to the
 * shared CheckoutViewModel's saved-card and payment-list data. Those observers receive this
 * fragment and fill its public view fields. The view-all tap reads the current saved-card state
 * and opens SavedCardsFragment.
 */
package com.payu.ui.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.ui.R.layout as LayoutIds
import com.payu.ui.R.id as ViewIds
import com.payu.ui.model.models.SavedCardsState
import com.payu.ui.viewmodel.CheckoutViewModel

internal class PaymentOptionsFragment : Fragment(), View.OnClickListener {
    var viewModel: CheckoutViewModel? = null

    var quickOptionsLayout: LinearLayout? = null

    var otherOptionsLayout: LinearLayout? = null
    var unlockSavedOptionsLayout: RelativeLayout? = null
    var quickOptionsRecycler: RecyclerView? = null
    var otherOptionsRecycler: RecyclerView? = null
    var checkoutOptionsLayout: RelativeLayout? = null
    var viewAllText: TextView? = null

    override fun onClick(clickedView: View?) {
        // Only the view-all link is handled; taps on other views are ignored.
        if (clickedView?.id == ViewIds.tvViewAll) {
            // Throws if no saved-card state has been set yet or its savedCards is null; the cast
            // also fails if the value is of another type.
            val savedCards =
                (viewModel?.savedCardsData?.value as SavedCardsState?)?.savedCards!!
            val savedCardsFragment = SavedCardsFragment()
            val args = Bundle()
            // The list goes under PayUSavedCards, and should_hide_add_card is always true from
            // this entry point.
            args.putParcelableArrayList("PayUSavedCards", savedCards)
            args.putBoolean("should_hide_add_card",true)
            savedCardsFragment.arguments = args
            viewModel?.showFragment(savedCardsFragment, null)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root =
            inflater.inflate(LayoutIds.checkout_payment_options, container, false)
        val nestedScrollView = root.findViewById<NestedScrollView>(ViewIds.svCheckoutOptions)
        quickOptionsLayout = root.findViewById(ViewIds.ll_quick_options)
        otherOptionsLayout = root.findViewById(ViewIds.ll_other_options)
        unlockSavedOptionsLayout = root.findViewById(ViewIds.rlUnlockSavedOptions)
        quickOptionsRecycler = root.findViewById(ViewIds.rv_quick_options)
        quickOptionsRecycler?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        otherOptionsRecycler = root.findViewById(ViewIds.rv_other_options)
        otherOptionsRecycler?.layoutManager = LinearLayoutManager(context)
        checkoutOptionsLayout = root.findViewById(ViewIds.rlCheckoutOptions)
        viewAllText = root.findViewById(ViewIds.tvViewAll)
        viewAllText?.setOnClickListener(this)
        // Hidden on every view creation; this class never makes it visible itself.
        checkoutOptionsLayout?.visibility = View.GONE
        val activityRef = activity
        if (activityRef != null) {
            // Activity-scoped, so the saved-card and payment-list data are the ones shared across
            // the activity's fragments.
            val viewModel = ViewModelProvider(activityRef).get(
                CheckoutViewModel::class.java
            )
            if (viewModel != null) {
                this.viewModel = viewModel
                // Bound to viewLifecycleOwner, so each observer receives the current value once
                // the view starts and is removed when the view is destroyed.
                viewModel.savedCardsData?.observe(viewLifecycleOwner, PaymentModesObserver(this))
                viewModel.paymentListData?.observe(viewLifecycleOwner, PaymentListObserver(this))
            } else {
                throw Exception("Invalid Activity")
            }
        } else {
            throw Exception("Invalid Activity")
        }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
