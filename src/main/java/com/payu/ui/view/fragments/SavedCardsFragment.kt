/*
 * Shows stored cards in a list with a view-more toggle, an add-card header and a manage mode that
 * deletes cards. Cards come in through fragment arguments and go to a fragment-scoped
 * SavedCardSelection view model. The UI follows that view model through observers registered in
 * onCreateView. Navigation goes through the activity-scoped CheckoutViewModel's fragmentToLoad,
 * and manage mode is a new instance of this same fragment. Deleting runs from onDeleteCardClick,
 * which stores the card and opens a bottom sheet, to bindView, which fills the sheet and checks
 * connectivity on Yes before asking the API layer to delete.
 */
package com.payu.ui.view.fragments

import android.content.Context
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.CardScheme
import com.payu.base.models.ErrorResponse
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentMode
import com.payu.base.models.SavedCardOption
import com.payu.ui.SdkUiInitializer
import com.payu.ui.R.drawable as DrawableIds
import com.payu.ui.R.layout as LayoutIds
import com.payu.ui.R.string as StringIds
import com.payu.ui.R.id as ViewIds
import com.payu.ui.adapters.SavedCardsAdapter
import com.payu.ui.model.managers.NetworkChangeReceiver as NetworkBroadCastReceiver
import com.payu.ui.model.models.FragmentModel
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.SavedCardBottomSheet
import com.payu.ui.viewmodel.CheckoutViewModel
import com.payu.ui.viewmodel.SavedCardSelection
import com.payu.ui.viewmodel.ViewModelFactory
import java.util.ArrayList

/**
 * Stored cards fragment
 */
class SavedCardsFragment : Fragment(), View.OnClickListener,
    SavedCardBottomSheet.BottomSheetCallback , SavedCardsAdapter.AdapterCallback{


    /**
     * Only the Manage label is handled. It builds a fresh SavedCardsFragment with the current
     * cards and should_show_manage_cards set, then hands it to fragmentToLoad. Nothing happens if
     * either view model or fragmentToLoad is null.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.tvManage -> {
                activityViewModel?.let {
                    it.fragmentToLoad?.let { fragmentToLoad ->
                        val fragmentModel = FragmentModel()
                        val savedCardsFragment = SavedCardsFragment()
                        val bundle = Bundle()
                        bundle.putParcelableArrayList(
                            "PayUSavedCards",
                            viewModel?.savedCards
                        )
                        // Carries the add-card flag over, so the new instance keeps the same
                        // header rule.
                        bundle.putBoolean("should_hide_add_card",shouldHideAddCard)
                        bundle.putBoolean("should_show_manage_cards", true)
                        savedCardsFragment.arguments = bundle
                        fragmentModel.fragment = savedCardsFragment
                        fragmentToLoad.setValue(fragmentModel)
                    }
                }
            }
           }

    }

    var activityViewModel: CheckoutViewModel? = null
    var viewModel: SavedCardSelection? = null
    var recyclerView: RecyclerView? = null
    var adapter: SavedCardsAdapter? = null
    var transparentOverlay: RelativeLayout? = null
    var savedCardsLabel: TextView? = null
    var viewMoreCardsLayout: RelativeLayout? = null
    var viewMoreCardsText: TextView? = null
    var manageText: TextView? = null
    var addNewCardHeader: RelativeLayout? = null
    var manageOptionsLayout: RelativeLayout? = null
    var savedCardsHeader: RelativeLayout? = null
    var shouldHideAddCard: Boolean = false
    var bottomSheetDialog: SavedCardBottomSheet? = null
    var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    var shouldShowManageCards: Boolean = false
    var overlayHeight: Int? = null
    /**
     * Starts empty and is replaced in onCreate only when the arguments hold a list under the same
     * key that onClick writes.
     */
    var savedCards: ArrayList<PaymentMode> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val list= it.getParcelableArrayList<PaymentMode>("PayUSavedCards")
            shouldHideAddCard = it.getBoolean("should_hide_add_card")
            shouldShowManageCards = it.getBoolean("should_show_manage_cards")
            list?.let {
                savedCards = it
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(LayoutIds.fragment_card, container, false)

        recyclerView = view?.findViewById(ViewIds.rcvSavedCards)
        transparentOverlay = view?.findViewById(ViewIds.rvTransparent)
        viewMoreCardsLayout = view?.findViewById(ViewIds.viewMoreCards)
        manageText = view?.findViewById(ViewIds.tvManage)
        viewMoreCardsText = view?.findViewById(ViewIds.viewMoreCardsText)
        addNewCardHeader = view?.findViewById(ViewIds.rlHeaderAddNewCard)
        manageOptionsLayout = view?.findViewById(ViewIds.rlManageSavedOptions)
        savedCardsHeader = view?.findViewById(ViewIds.rlSavedCardsHeader)
        savedCardsLabel = view?.findViewById(ViewIds.tvSavedCardTxt)

        manageText?.setOnClickListener(this)

        // Both view models are created only while an activity is attached and alive. Otherwise
        // viewModel stays null and every safe-called observe below is skipped.
        if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            // Scoped to the activity, so this instance is shared with anything else that asks the
            // activity's ViewModelProvider for CheckoutViewModel.
            activityViewModel = activity?.let { ViewModelProvider(it).get(CheckoutViewModel::class.java) }
                ?: throw Exception("Invalid Activity")

            // The map reaches the factory only when this fragment's viewModelStore holds no
            // SavedCardSelection yet. An existing instance is returned as is, and these cards are
            // ignored.
            val map= hashMapOf<String, Any>()
            map.put("PayUSavedCards", savedCards)
            viewModel = ViewModelProvider(viewModelStore,ViewModelFactory(
                requireActivity().application,map)).get(SavedCardSelection::class.java)

            // These four values are set before the observers below attach. LiveData delivers its
            // latest value once an observer becomes active, so the manage-mode state still reaches
            // them.
            if (shouldShowManageCards && viewModel != null){
                viewModel!!.progressVisible.setValue(true)
                viewModel!!.panelVisible.setValue(true)
                viewModel!!.viewMoreVisible.setValue(true)
                viewModel!!.overlayVisible.setValue(true)
            }
        }

        transparentOverlay?.viewTreeObserver?.addOnGlobalLayoutListener(LayoutMeasureListener(this))
        transparentOverlay?.setOnTouchListener(TouchBlockListener.instance)

        // Tied to viewLifecycleOwner, so these observers are removed when the view is destroyed
        // and are added again each time onCreateView runs.
        viewModel?.progressVisible?.observe(viewLifecycleOwner, ProgressVisibilityObserver<Boolean>(this))
        viewModel?.panelVisible?.observe(viewLifecycleOwner, PanelVisibilityObserver<Boolean>(this))
        viewModel?.overlayVisible?.observe(viewLifecycleOwner, OverlayVisibilityObserver<Boolean>(this))
        viewModel?.viewMoreVisible?.observe(viewLifecycleOwner, ViewMoreObserver(this))
        viewModel?.displayedSavedCards?.observe(viewLifecycleOwner, ManageCardsObserver(this))
        viewModel?.addCardHeaderState?.observe(viewLifecycleOwner, ContainerVisibilityObserver<Boolean>(this))
        viewModel?.deleteInProgress?.observe(viewLifecycleOwner, ProgressDialogObserver<Boolean>(this))
        viewModel?.deleteError?.observe(viewLifecycleOwner, ErrorMessageObserver<ErrorResponse>(this))
        viewModel?.textChange?.observe(viewLifecycleOwner, TextObserver(this))
        viewModel?.hintText?.observe(viewLifecycleOwner, HintObserver(this))
        viewModel?.savedOptionsList?.observe(viewLifecycleOwner, ManageCardsObserver(this))
        viewModel?.textViewUpdate?.observe(viewLifecycleOwner, TextViewUpdateObserver<String>(this))
        viewModel?.containerVisible?.observe(viewLifecycleOwner, ContainerVisibilityObserver<Boolean>(this))
        viewModel?.showAllCards?.observe(viewLifecycleOwner, SavedOptionUpdateObserver<Boolean>(this));
        viewModel?.viewMoreText?.observe(viewLifecycleOwner, CaptionTextObserver<String>(this));

        viewMoreCardsLayout?.setOnClickListener {
            if (viewModel == null) {
                return@setOnClickListener
            }

            // The toggle state is read from the text on screen, so the label must equal the string
            // resource exactly. With "view more" showing, it expands: the label becomes "view
            // less", showAllCards turns true and displayedSavedCards gets the full list. Any other
            // text collapses it, which changes only the flag and the label.
            if (viewModel!!.context.getString(StringIds.payu_view_more_cards) == viewMoreCardsText?.text.toString()) {
                viewModel!!.viewMoreText.value = viewModel!!.context.getString(StringIds.payu_view_less_cards)
                viewModel!!.showAllCards.value = true
                viewModel!!.displayedSavedCards.value = viewModel!!.savedCards
            } else {
                viewModel!!.showAllCards.value = false
                viewModel!!.viewMoreText.value = viewModel!!.context.getString(StringIds.payu_view_more_cards)
            }
        }

        // Opens an AddCardFragment through the shared fragmentToLoad.
        addNewCardHeader?.setOnClickListener {
            val fragmentModel = FragmentModel()
            fragmentModel.fragment = AddCardFragment()
            activityViewModel?.fragmentToLoad?.value = fragmentModel
        }
        // The header shows only when neither flag is set. For example, a manage-mode instance
        // always hides it, even if should_hide_add_card was false.
        if ((!shouldHideAddCard && !shouldShowManageCards)){
            addNewCardHeader?.visibility = View.VISIBLE
        }else{
            addNewCardHeader?.visibility = View.GONE
        }
        // Same guard as above. Without an attached activity the view is returned with no layout
        // manager or adapter.
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return view
        }

        recyclerView?.layoutManager = LinearLayoutManager(activity)
        // activityViewModel is non-null here, because the guard passed and its creation throws
        // otherwise. The adapter starts with an empty list.
        adapter = SavedCardsAdapter(activityViewModel!!, this, arrayListOf())
        recyclerView?.adapter = adapter

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // These ViewUtils fields are static, so they are reset here and do not carry over into
        // the next instance of this fragment.
        ViewUtils.savedPosition = 0
        ViewUtils.savedOffset = 0
    }

    /**
     * The snackbar and progress dialog are shared ViewUtils state. They are dismissed and their
     * references cleared only when they are actually showing.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        if (ViewUtils.snackbar?.isShownOrQueued == true) {
            ViewUtils.snackbar?.dismiss()
            ViewUtils.snackbar = null
            ViewUtils.snackbarMessage = null
            ViewUtils.snackbarActivity = null
        }

        if (ViewUtils.progressDialog?.isShowing == true) {
            ViewUtils.progressDialog!!.dismiss()
            ViewUtils.progressDialog = null
        }
    }

    /**
     * Fills the delete-confirmation sheet for viewModel.selectedSavedCard, which onDeleteCardClick
     * sets before showing the sheet. If it is null, the method returns before any view is filled
     * or any button is wired.
     */
    override fun bindView(view: View, bottomSheet: SavedCardBottomSheet) {
        val ivCardIssuerIcon = view.findViewById<ImageView>(ViewIds.ivCardIssuerIcon)
        val tvBankName = view.findViewById<TextView>(ViewIds.tvBankName)
        val tvCardScheme = view.findViewById<TextView>(ViewIds.tvCardScheme)
        val tvCardNumber = view.findViewById<TextView>(ViewIds.tvCardNumber)
        val tvYes = view.findViewById<TextView>(ViewIds.tvYes)
        val btnNo = view.findViewById<Button>(ViewIds.btnNo)

        val savedCardOption = viewModel?.selectedSavedCard ?: return

        val text = savedCardOption.cardNumber
        // With no scheme the number is shown as is. AMEX splits 4-6-rest, so "378282246310005"
        // becomes "3782 822463 10005", and the text needs at least 10 characters. Any other scheme
        // gets a space after every full group of four that is not at the end, so
        // "4111111111111111" becomes "4111 1111 1111 1111".
        val cardNumber = when (savedCardOption.cardBinInfo?.cardScheme) {
            null -> text

            CardScheme.AMEX -> "${
                text?.substring(0, 4)
            } ${
                text?.substring(4, 10)
            } ${text?.substring(10)}"

            else -> text?.replace("....(?!$)".toRegex(), "$0 ")
        }
        tvCardNumber.text = cardNumber

        // A blank or whitespace-only bank name hides the field instead of showing empty text.
        if (savedCardOption.bankName.trim().isNotEmpty()) {
            tvBankName.text = savedCardOption.bankName
        } else {
            tvBankName.visibility = View.GONE
        }

        // The scheme row is made visible even when the card type, and so the text, is null.
        tvCardScheme.text = (savedCardOption.cardBinInfo?.cardType)?.typeName
        tvCardScheme.visibility = View.VISIBLE


        // The placeholder drawable is passed along with the card. The result arrives through
        // SavedCardImageListener, which writes it straight into the issuer icon.
        val params = ImageParam(savedCardOption, true, DrawableIds.ic_cards_placeholder)
        SdkUiInitializer.apiLayer?.getImageForPaymentOption(params, SavedCardImageListener(ivCardIssuerIcon))

        tvYes.setOnClickListener {
            // Connected means an active Wi-Fi, cellular or Ethernet network
            val connectivityManager = context!!
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            var isConnected = false
            // ConnectivityManager.activeNetwork exists only from API 23, so older devices fall
            // back to the deprecated NetworkInfo type check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val activeNetwork: Network? = connectivityManager.activeNetwork
                if (activeNetwork != null) {
                    val networkCapabilities: NetworkCapabilities? =
                        connectivityManager.getNetworkCapabilities(activeNetwork)
                    if (networkCapabilities != null) {
                        isConnected = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    }
                }
            } else {
                val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
                isConnected = activeNetworkInfo != null &&
                        (activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE ||
                                activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI ||
                                activeNetworkInfo.type == ConnectivityManager.TYPE_ETHERNET)
            }

            if (isConnected) {
                if (ViewUtils.snackbar?.isShownOrQueued == true) {
                    ViewUtils.snackbar?.dismiss()
                    ViewUtils.snackbar = null
                    ViewUtils.snackbarMessage = null
                    ViewUtils.snackbarActivity = null
                }

                viewModel?.let { selection ->
                    selection.deleteInProgress.value = true
                    selection.selectedSavedCard?.let {
                        SdkUiInitializer.apiLayer?.deleteSavedOption(it, selection)
                    }
                }

            } else {
                // When offline, the sheet is closed and a new connectivity receiver is registered
                // on the application context for CONNECTIVITY_ACTION. It is stored in the shared
                // connectivityReceiver slot, replacing whatever was there, and each offline tap
                // registers another one.
                bottomSheet.dismiss()
                val appContext = context!!.applicationContext
                val networkConnectionListener = NetworkBroadCastReceiver.ConnectivityReceiver()
                NetworkBroadCastReceiver.connectivityReceiver = networkConnectionListener
                appContext?.registerReceiver(
                    networkConnectionListener, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                )
                ViewUtils.showSnackbar(
                    resources.getString(StringIds.payu_no_internet_connection),
                    DrawableIds.payu_no_internet,
                    activity
                )
            }
        }

        // Dismisses the sheet held in bottomSheetDialog, which onDeleteCardClick assigned when it
        // opened this sheet.
        btnNo.setOnClickListener { bottomSheetDialog?.dismiss() }
    }

    /**
     * Sets whatever bitmap arrives. A null bitmap clears the icon instead of keeping the
     * placeholder.
     */
    class SavedCardImageListener(private val imageView: ImageView) : OnFetchImageListener {
        override fun onImageGenerated(bitmap: Bitmap?) {
            imageView.setImageBitmap(bitmap)
        }
    }

    /** A card's arrow in manage mode: the card is kept and a sheet asks to confirm its deletion. */
    override fun onDeleteCardClick(position: Int, optionDetail: SavedCardOption) {
        // The card must be stored before the sheet is created, because bindView reads it from the
        // view model. Each click builds a new sheet and overwrites the previous reference.
        viewModel?.selectedSavedCard = optionDetail
        bottomSheetDialog = SavedCardBottomSheet(requireContext(), LayoutIds.payu_delete_card_sheet, this)
        bottomSheetDialog?.show()
    }

    /**
     * The adapter's refresh callback is ignored by this fragment.
     */
    override fun onSavedCardsRefresh() {}
}
