/*
 * Shows the net-banking bank list with a search box, and opens a VPA payment screen from the
 * add-new header. onCreate reads the bank list and payment type from the arguments. onCreateView
 * then builds a fragment-scoped SearchViewModel from them, wires the SearchView's listeners, and
 * subscribes small observer classes to that view model's LiveData; each observer is handed this
 * fragment so it can update the public view fields. Taps come back through onClick and
 * onBankSelected, which hand work to the shared CheckoutViewModel or to the SearchViewModel.
 */
package com.payu.ui.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.ui.R.layout as LayoutIds
import com.payu.ui.R.string as StringIds
import com.payu.ui.R.id as ViewIds
import com.payu.ui.model.adapters.BanksAdapter
import com.payu.ui.viewmodel.CheckoutViewModel
import com.payu.ui.viewmodel.SearchViewModel
import com.payu.ui.viewmodel.ViewModelFactory

/**
 * Fields are public and nullable because the observer and listener classes receive this fragment
 * and read or write them directly; every view field stays null until onCreateView runs.
 */
internal class NetBankingFragment : Fragment(), BanksAdapter.AdapterCallback, View.OnClickListener {

    /**
     * Set from the allBanksList argument; it must be present before onCreateView and before any
     * add-new tap, because both dereference it with !!.
     */
    var allBanks: ArrayList<PaymentOption>? = null
    var paymentType: PaymentType? = null
    var allBanksRecycler: RecyclerView? = null
    var adapter: BanksAdapter? = null
    var viewModel: CheckoutViewModel? = null
    var allBanksTitle: TextView? = null
    var searchErrorLayout: LinearLayout? = null
    var searchErrorText: TextView? = null
    var searchViewModel: SearchViewModel? = null
    var searchView: SearchView? = null
    var searchEditText: EditText? = null
    var searchButton: ImageView? = null
    var searchCloseButton: ImageView? = null
    var otherOptionsLayout: LinearLayout? = null
    var addNewCardHeader: RelativeLayout? = null
    var accessSavedOptionTitle: TextView? = null
    var accessSavedOptionDetails: TextView? = null

    /**
     * When isError is true, swaps the bank list for the error panel and puts query into the
     * not-found message; false restores the list and hides the panel but leaves the old message
     * text in place.
     */
    fun showSearchError(isError: Boolean, query: String) {
        if (isError) {
            allBanksRecycler?.visibility = View.GONE
            searchErrorLayout?.visibility = View.VISIBLE
            searchErrorText?.text =
                resources.getString(StringIds.payu_no_results_found_related_to, query)

        } else {
            allBanksRecycler?.visibility = View.VISIBLE
            searchErrorLayout?.visibility = View.GONE
        }

    }

    override fun onClick(v: View?) {
        // A null view, or an id matching neither branch, is ignored.
        when (v?.id) {
            ViewIds.llSearchError, ViewIds.llOtherOptions -> {
                // Throws if the fragment is no longer attached to an activity.
                val activityRef = activity!!
                if (!activityRef.isFinishing && !activityRef.isDestroyed) {
                    // The lookup searches the whole activity, not only this fragment's view; if
                    // the search field still holds focus, focus moves to the rlSearchView
                    // container, so the field loses it and its focus-change listener fires.
                    val pwdView = activityRef.findViewById<EditText>(ViewIds.search_src_text)
                    if (pwdView != null && pwdView.hasFocus()) {
                        val searchView = activityRef.findViewById<RelativeLayout>(ViewIds.rlSearchView)
                        if (searchView != null && searchView.isFocusable) {
                            searchView.requestFocus()
                        }
                    }
                }
            }

            ViewIds.rlHeaderAddNewCard -> {
                var paymentOption: PaymentOption? = null
                // Keeps the last option whose type is VPA, so with two VPA entries the second
                // wins; with none, paymentOption stays null and the tap does nothing.
                allBanks!!.forEach { payOptions ->
                    payOptions.paymentType?.apply {
                        when (this) {
                            PaymentType.VPA -> {
                                paymentOption = payOptions
                            }

                            else -> {

                            }
                        }

                    }
                }
                paymentOption?.let {
                    // The VPA flow state and the chosen option travel to WalletFragment inside one
                    // PaymentModel, under the paymentModel argument key.
                    val paymentFlowState = PaymentFlowState().apply {
                        paymentState = PaymentState.VPA
                    }

                    val paymentModel = PaymentModel().apply {
                        this.paymentOption = it
                        this.paymentFlowState = paymentFlowState
                    }

                    val walletFragment = WalletFragment()
                    val args = Bundle()
                    args.putParcelable("paymentModel", paymentModel)
                    walletFragment.arguments = args
                    // The shared activity-scoped view model performs the fragment change, with
                    // WalletFragment as the tag.
                    viewModel?.showFragment(walletFragment, "WalletFragment")
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave allBanks and paymentType null, which makes onCreateView throw;
        // as? yields null instead of a cast failure if paymentType holds another type.
        arguments?.let {
            it.getParcelableArrayList<PaymentOption>("savedBanksList")
            allBanks = it.getParcelableArrayList("allBanksList")
            paymentType = it["paymentType"] as? PaymentType
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(LayoutIds.fragment_net_banking, container, false)
        val activityRef = activity
        if (activityRef != null) {
            // Scoped to the activity, so this is the same CheckoutViewModel instance that other
            // fragments of the same activity obtain.
            val viewModel = ViewModelProvider(activityRef).get(
                CheckoutViewModel::class.java
            )
            if (viewModel != null) {
                this.viewModel = viewModel
                // Both values go to the factory under the same keys the arguments used; the !!
                // make a missing list or payment type throw here.
                val keyValuePair = hashMapOf<String,Any>().apply {
                    put("paymentType",paymentType!!)
                    put("allBanksList",allBanks!!)
                }
                val application = activity!!.application
                val factory =
                    ViewModelFactory(application = application, keyValueData = keyValuePair)
                // Stored in this fragment's own ViewModelStore, so it is built by the factory and
                // lives as long as this fragment, not the activity.
                searchViewModel =
                    ViewModelProvider(
                        this.viewModelStore,
                        factory
                    ).get(SearchViewModel::class.java)
                // initialize runs before any view is looked up, while onViewReady below runs only
                // after the SearchView listeners are attached.
                searchViewModel?.initialize()
                allBanksRecycler = root.findViewById(ViewIds.rvAllBanks)
                addNewCardHeader = root.findViewById(ViewIds.rlHeaderAddNewCard)
                val quickOptionsRecycler: RecyclerView? = root.findViewById(ViewIds.rv_quick_options)
                val quickOptionsLayout: LinearLayout? = root.findViewById(ViewIds.ll_quick_options)
                otherOptionsLayout = root.findViewById(ViewIds.llOtherOptions)
                val quickOptionsText: TextView? = root.findViewById(ViewIds.tvQuickOptions)
                allBanksTitle = root.findViewById(ViewIds.tvAllBanks)
                searchErrorLayout = root.findViewById(ViewIds.llSearchError)
                searchErrorText = root.findViewById(ViewIds.tvSearchErrorText)
                accessSavedOptionTitle = root.findViewById(ViewIds.tvAccessSavedOption)
                accessSavedOptionDetails = root.findViewById(ViewIds.tvAccessSavedOptionDetails)
                allBanksRecycler?.layoutManager = LinearLayoutManager(context)
                searchView =
                    root.findViewById(ViewIds.searchView)
                searchEditText =
                    searchView?.findViewById(ViewIds.search_src_text)
                searchButton = searchView?.findViewById(ViewIds.search_button)
                searchCloseButton = searchView?.findViewById(ViewIds.search_close_btn)
                searchCloseButton?.setOnClickListener(ClearInputClickListener(this))
                searchEditText?.onFocusChangeListener = FocusLossListener(this)
                searchView?.setOnSearchClickListener(ResetClickListener(this))
                searchView?.setOnCloseListener(SearchCloseListener(this))
                searchView?.setOnQueryTextListener(SearchQueryListener(this))
                // Empties the query without submitting it.
                searchView?.setQuery("", false)
                searchViewModel?.onViewReady()

                // Same focus hand-off as the matching branch in onClick.
                val focusActivity = activity!!
                if (!focusActivity.isFinishing && !focusActivity.isDestroyed) {
                    val pwdView = focusActivity.findViewById<EditText>(ViewIds.search_src_text)
                    if (pwdView != null && pwdView.hasFocus()) {
                        val searchView = focusActivity.findViewById<RelativeLayout>(ViewIds.rlSearchView)
                        if (searchView != null && searchView.isFocusable) {
                            searchView.requestFocus()
                        }
                    }
                }
                // All three taps go to onClick, which tells them apart by view id.
                otherOptionsLayout?.setOnClickListener(this)
                searchErrorLayout?.setOnClickListener(this)
                addNewCardHeader?.setOnClickListener(this)
                // Each observer is bound to viewLifecycleOwner, so it stops receiving when the
                // view is destroyed, and on registration it still gets any value the view model
                // already set during initialize or onViewReady.
                searchViewModel?.bankList?.observe(viewLifecycleOwner,BankListObserver(this))
                searchViewModel?.searchResult?.observe(viewLifecycleOwner,SearchResultObserver(this))
                searchViewModel?.keyboardHide?.observe(viewLifecycleOwner,KeyboardHideObserver(this))
                searchViewModel?.editTextDrawable?.observe(viewLifecycleOwner,EditTextDrawableObserver(this))
                searchViewModel?.layoutWidth?.observe(viewLifecycleOwner,LayoutWidthObserver<Int>(this))
                searchViewModel?.adapterRefresh?.observe(viewLifecycleOwner,AdapterRefreshObserver<Boolean>(this))
                searchViewModel?.imageVisibility?.observe(viewLifecycleOwner,ImageVisibilityObserver<Boolean>(this))
                searchViewModel?.labelVisibility?.observe(viewLifecycleOwner,LabelVisibilityObserver<Boolean>(this))
                searchViewModel?.searchFilter?.observe(viewLifecycleOwner,SearchFilterObserver<String>(this))
                searchViewModel?.margin?.observe(viewLifecycleOwner,MarginObserver<Int>(this))
                searchViewModel?.counterText?.observe(viewLifecycleOwner, CounterTextObserver<String>(this))
                searchViewModel?.bankSave?.observe(viewLifecycleOwner, BankSaveObserver(this))
                searchViewModel?.bankError?.observe(viewLifecycleOwner, BankErrorObserver(this))
                // savedCards feeds the same observer type as bankList.
                searchViewModel?.savedCards?.observe(viewLifecycleOwner, BankListObserver(this))
            } else {
                // Both failure paths throw a plain Exception, so the view cannot be created
                // without a host activity.
                throw Exception("Invalid Activity")
            }
        } else {
            throw Exception("Invalid Activity")
        }
        return root
    }

    /** A tapped bank is paid with (BankSaveObserver). */
    override fun onBankSelected(bank: PaymentOption) {
        // Setting value rather than posting it delivers to active observers at once and must
        // happen on the main thread.
        searchViewModel?.bankSave?.value = bank
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
