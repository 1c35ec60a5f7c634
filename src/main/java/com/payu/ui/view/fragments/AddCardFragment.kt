/*
 * Collects a card's number, expiry and CVV, hands every edit and focus change to a view model for
 * validation, and mirrors that view model's LiveData back into labels, backgrounds, icons, a
 * tooltip overlay and an EMI bottom sheet. The arguments read in onCreate decide the view model
 * type: a non-empty "emiList" selects EmiViewModel, and anything else selects AddCardViewModel.
 * That is why onCreate must run before onCreateView. onCreateView binds the views, wires the
 * listeners, attaches the formatting watchers and registers every observer. After that, user input
 * flows one way into the view model, and results flow back only through the observers. The shared
 * cardOption object collects the save-card choice and is handed to makePayment when Pay is pressed
 * with a network available.
 */
package com.payu.ui.view.fragments

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.CardOption
import com.payu.base.models.CardScheme
import com.payu.base.models.PaymentOption
import com.payu.ui.R
import com.payu.ui.model.adapters.EmiTenuresAdapter
import com.payu.ui.model.managers.NetworkChangeReceiver
import com.payu.ui.model.models.ToolTipInfo
import com.payu.ui.model.utils.ViewUtils as CustomSnackbar
import com.payu.ui.model.widgets.CustomBottomSheet
import com.payu.ui.model.widgets.MonitoringEditText
import com.payu.ui.view.CardInputWatcher as FormattingTextWatcher
import com.payu.ui.viewmodel.AddCardViewModel
import com.payu.ui.viewmodel.EmiViewModel
import com.payu.ui.viewmodel.ViewModelFactory
import java.util.ArrayList

class AddCardFragment : Fragment(), AddCardCallback, View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener, CustomBottomSheet.Listener,
    MonitoringEditText.TextListener {

    /**
     * Receives input events through two routes: focus changes go to onFocusChange, and its
     * textListener is this fragment, so typed text arrives through onTextChanged.
     */
    var cardNumberInput: MonitoringEditText? = null
    var cardNumberLayout: RelativeLayout? = null
    @JvmField var cvvLayout: RelativeLayout? = null
    @JvmField var expiryEditText: EditText? = null
    var expiryLayout: RelativeLayout? = null
    var cvvEditText: EditText? = null
    var cvvToolTipIcon: ImageView? = null
    @JvmField var issuerImage: ImageView? = null
    var expiryToolTipIcon: ImageView? = null
    var offerTextLabel: TextView? = null
    var expiryErrorLabel: TextView? = null
    @JvmField var cvvErrorLabel: TextView? = null
    var addNewCardLabel: TextView? = null
    var payButton: Button? = null
    var viewModel: AddCardViewModel? = null
    var cardNumberWatcher: FormattingTextWatcher? = null
    var expiryWatcher: FormattingTextWatcher? = null
    var cvvWatcher: FormattingTextWatcher? = null
    var saveCardSwitch: SwitchCompat? = null
    /**
     * Passed as the group size to the card number formatting watcher.
     */
    val cardNumberGroupSize = 5
    /**
     * Passed as the group size to the expiry formatting watcher, together with expirySeparator.
     */
    val expiryGroupSize = 3
    val expirySeparator = '/'
    var transparentView: View? = null
    var addCardLayout: LinearLayout? = null
    /**
     * Is detached from addCardLayout's view tree observer in onDestroy when it is non-null.
     */
    var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    var addCardScrollView: NestedScrollView? = null
    /**
     * Is looked up in the host activity rather than in this fragment's layout, so it is null if
     * the activity has no such view. Its nested scrolling is switched off while the EMI tenures
     * layout is shown and back on when it hides.
     */
    var activityScrollView: NestedScrollView? = null
    var emiInstallmentLayout: RelativeLayout? = null
    var emiTenuresLayout: RelativeLayout? = null
    /**
     * Is replaced by a new sheet each time bottomSheetLayout emits. It is dismissed by the
     * dismissBottomSheet, closeBottomSheet and emiError observers.
     */
    @JvmField var emiBottomSheet: CustomBottomSheet? = null
    /**
     * Is null when the arguments lack "emiList". A null or empty list keeps the fragment on the
     * plain AddCardViewModel.
     */
    var emiList: ArrayList<PaymentOption>? = null
    var cardNumberLabel: TextView? = null
    @JvmField var selectInstallmentLabel: TextView? = null
    @JvmField var emiInterestLabel: TextView? = null
    /**
     * Stays null until setupEmiTenures first runs. Until then, selectedTenure updates are dropped.
     */
    var emiTenuresAdapter: EmiTenuresAdapter? = null
    /**
     * One instance lives for the whole fragment. The save switch writes its save flag, and the Pay
     * button passes it to makePayment.
     */
    @JvmField val cardOption = CardOption()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        emiList = arguments?.getParcelableArrayList("emiList")
    }

    /**
     * Dispatches on the id of the edited view. Each branch stores the text before calling the
     * validator, so validation always sees the latest input. Each branch also sets hideToolTip, so
     * typing closes an open tooltip. Ids other than the three fields are ignored.
     */
    override fun onTextChanged(text: String, viewId: Int) {
        when (viewId) {
            R.id.et_add_card -> {
                viewModel?.let { viewModel ->
                    viewModel.cardNumberText = text
                    viewModel.hideToolTip.setValue(true)
                    viewModel.validateCardNumber()
                }
            }

            R.id.etExpiry -> {
                viewModel?.let { viewModel ->
                    viewModel.expiryText = text
                    viewModel.hideToolTip.setValue(true)
                    viewModel.validateExpiry()
                }
            }

            R.id.etCvv -> {
                viewModel?.let { viewModel ->
                    viewModel.cvvText = text
                    viewModel.hideToolTip.setValue(true)
                    viewModel.validateCvv()
                }
            }
        }
    }

    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        // The listener is attached only after the switch is set checked in onCreateView, so this
        // runs only for user toggles and never for the initial state.
        if (button?.id == R.id.switchSaveCard) {
            if (!isChecked) {
                addNewCardLabel?.text = resources.getString(R.string.payu_enter_card_details)
                CustomSnackbar.showSnackbar(
                    resources.getString(R.string.payu_this_card_will_not_be_saved),
                    R.drawable.ic_cards_placeholder,
                    activity
                )
            } else {
                addNewCardLabel?.text = resources.getString(R.string.payu_add_new_card)
                CustomSnackbar.showSnackbar(
                    resources.getString(R.string.payu_this_card_will_be_saved),
                    R.drawable.ic_cards_placeholder,
                    activity
                )

            }
            // Runs after the label and snackbar updates in both branches. The flag always matches
            // the switch when makePayment reads cardOption.
            cardOption.setShouldSaveCard(isChecked)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnPay -> {
                // The Pay branch requires an attached fragment, because activity here and context
                // below are force-unwrapped. The keyboard is hidden only while the activity is
                // alive. The fallback View keeps the call valid when nothing has focus.
                val activity = activity!!
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val inputManager =
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(
                        (activity.currentFocus ?: View(activity)).windowToken, 0
                    )
                }

                // Stays false unless the active network reports Wi-Fi, cellular or Ethernet. Any
                // other transport, or no active network at all, counts as offline. Only the
                // transport type is checked.
                var connectionAvailable = false
                val connectivityManager =
                    context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                // On API 23 and later, the check uses the active network's capabilities. Older
                // releases fall back to the deprecated NetworkInfo type constants, which cover the
                // same three kinds.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    connectivityManager.activeNetwork?.let { activeNetwork ->
                        connectivityManager.getNetworkCapabilities(activeNetwork)?.let {
                            connectionAvailable =
                                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                        it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                        it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        }
                    }
                } else {
                    @Suppress("DEPRECATION")
                    connectivityManager.activeNetworkInfo?.let {
                        @Suppress("DEPRECATION")
                        connectionAvailable = it.type == ConnectivityManager.TYPE_WIFI ||
                                @Suppress("DEPRECATION")
                                it.type == ConnectivityManager.TYPE_MOBILE ||
                                @Suppress("DEPRECATION")
                                it.type == ConnectivityManager.TYPE_ETHERNET
                    }
                }

                // Before paying, this branch only dismisses and clears the snackbar state. The
                // offline branch never calls makePayment.
                if (connectionAvailable) {
                    // Only a snackbar that is shown or queued is dismissed, and all of
                    // CustomSnackbar's stored state is then cleared so a later showSnackbar does
                    // not reuse a stale message or activity.
                    val snackbar = CustomSnackbar.snackbar
                    if (snackbar != null && snackbar.isShownOrQueued) {
                        CustomSnackbar.snackbar?.dismiss()
                        CustomSnackbar.snackbar = null
                        CustomSnackbar.snackbarMessage = null
                        CustomSnackbar.snackbarActivity = null
                    }
                    viewModel?.makePayment(cardOption)
                } else {
                    // The receiver is registered on the application context rather than the
                    // activity, and it is kept in NetworkChangeReceiver.connectivityReceiver. Each
                    // offline tap registers and stores a new receiver.
                    val applicationContext = context!!.applicationContext
                    val receiver = NetworkChangeReceiver.ConnectivityReceiver()
                    NetworkChangeReceiver.connectivityReceiver = receiver
                    @Suppress("DEPRECATION")
                    applicationContext?.registerReceiver(
                        receiver,
                        IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                    )
                    CustomSnackbar.showSnackbar(
                        resources.getString(R.string.payu_no_internet_connection),
                        R.drawable.payu_no_internet,
                        activity
                    )
                }
            }
            // Setting showToolTip makes the transparent overlay visible through its observer. The
            // expiryToolTip observer then fills in the title and body and sizes the overlay. The
            // null third argument means this tooltip carries no image.
            R.id.ivToolTipExpiry -> {
                viewModel?.let { viewModel ->
                    viewModel.showToolTip.setValue(true)
                    viewModel.expiryToolTip.setValue(
                        ToolTipInfo(
                            viewModel.appContext.getString(R.string.payu_card_expiry),
                            viewModel.appContext.getString(R.string.payu_credit_card_expiry),
                            null
                        )
                    )
                }
            }
            R.id.ivToolTipCvv -> {
                viewModel?.let { viewModel ->
                    viewModel.showToolTip.setValue(true)

                    // The CSC wording and the AMEX image are chosen when the scheme is AMEX, or
                    // else when cardType contains "AMEX". That match is case-sensitive, so a
                    // cardType of "amex" still gets the CVV tooltip. A null cardType falls to the
                    // run block and also gets the CVV tooltip.
                    val toolTip = when (viewModel.cardScheme.getValue()) {
                        CardScheme.AMEX -> ToolTipInfo(
                            viewModel.appContext.getString(R.string.payu_what_is_csc),
                            viewModel.appContext.getString(R.string.payu_the_card_security_code),
                            R.drawable.ic_tt_amex_cvv
                        )
                        else -> {
                            viewModel.cardType?.let { cardType ->
                                when {
                                    cardType.contains("AMEX", false) -> {
                                        ToolTipInfo(
                                            viewModel.appContext.getString(R.string.payu_what_is_csc),
                                            viewModel.appContext.getString(R.string.payu_the_card_security_code),
                                            R.drawable.ic_tt_amex_cvv
                                        )
                                    }
                                    else -> {
                                        ToolTipInfo(
                                            viewModel.appContext.getString(R.string.payu_what_is_cvv),
                                            viewModel.appContext.getString(R.string.payu_the_card_verification_value),
                                            R.drawable.ic_tt_cvv
                                        )
                                    }
                                }
                            } ?: kotlin.run {
                                ToolTipInfo(
                                    viewModel.appContext.getString(R.string.payu_what_is_cvv),
                                    viewModel.appContext.getString(R.string.payu_the_card_verification_value),
                                    R.drawable.ic_tt_cvv
                                )

                            }
                        }
                    }
                    viewModel.cvvToolTip.setValue(toolTip)
                }

            }
            // Tapping the overlay closes the tooltip: showToolTip false hides the overlay through
            // its observer.
            R.id.transparentView -> {
                viewModel?.let { viewModel ->
                    viewModel.showToolTip.setValue(false)
                    viewModel.hideToolTip.setValue(true)
                }
            }
            R.id.rlEmiInstallment -> {
                // Briefly making the row focusable lets it take focus, then the flag is restored.
                // This blurs a focused expiry or CVV field, so its onFocusChange runs validation
                // before the tenures appear.
                emiInstallmentLayout?.run {
                    isFocusableInTouchMode = true
                    requestFocus()
                    isFocusableInTouchMode = false
                }
                (viewModel as? EmiViewModel)?.run {
                    showTenures()
                }

                (viewModel as? EmiViewModel)?.run {
                    // Marks every field that is still invalid, so the user sees what blocks the
                    // installment choice even while tenures are being shown.
                    if (!isCardNumberValid) {
                        showCardNumberError()
                    }

                    if (!isExpiryValid) {
                        expiryError.setValue(appContext.getString(R.string.payu_invalid_expiry))
                    }

                    if (!isCvvValid) {
                        cvvError.setValue(appContext.getString(R.string.payu_cvv_error))
                    }
                }
            }
        }
    }

    override fun resetEmiState() {

    }

    /**
     * Wiring order matters here. Views are bound first. Listeners are attached after the switch
     * default is set. The view model is created before the watchers, because the card watcher
     * reads its separator. Observers are registered before the initial focus and validation calls,
     * so they can react to the values those calls produce.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.add_card_layout, container, false)
        cardNumberInput = view.findViewById(R.id.et_add_card)
        cardNumberLayout = view.findViewById(R.id.rlCardNumber)
        cvvLayout = view.findViewById(R.id.rlCvv)
        expiryEditText = view.findViewById(R.id.etExpiry)
        expiryLayout = view.findViewById(R.id.rlExpiry)
        saveCardSwitch = view.findViewById(R.id.switchSaveCard)
        cvvEditText = view.findViewById(R.id.etCvv)
        cvvToolTipIcon = view.findViewById(R.id.ivToolTipCvv)
        issuerImage = view.findViewById(R.id.iv_issuer_image)
        expiryToolTipIcon = view.findViewById(R.id.ivToolTipExpiry)
        expiryErrorLabel = view.findViewById(R.id.tvErrorExpiry)
        cvvErrorLabel = view.findViewById(R.id.tvErrorCvv)
        offerTextLabel = view.findViewById(R.id.tvOfferText)
        addNewCardLabel = view.findViewById(R.id.tvAddNewCard)
        payButton = view.findViewById(R.id.btnPay)
        transparentView = view.findViewById(R.id.transparentView)
        addCardLayout = view.findViewById(R.id.llAddCard)
        addCardScrollView = view.findViewById(R.id.scrollViewAddCard)
        // Unlike the other lookups, this one searches the activity's views, because the scroll
        // view belongs to the host activity.
        activityScrollView = activity?.findViewById(R.id.scrollViewActivity)
        emiInstallmentLayout = view.findViewById(R.id.rlEmiInstallment)
        emiTenuresLayout = view.findViewById(R.id.rlEmiTenuresLayout)
        cardNumberLabel = view.findViewById(R.id.tvCardNumberLabel)
        selectInstallmentLabel = view.findViewById(R.id.tvSelectInstallment)
        emiInterestLabel = view.findViewById(R.id.tvEmiInterest)

        transparentView?.setOnClickListener(this)
        payButton?.setOnClickListener(this)
        expiryToolTipIcon?.setOnClickListener(this)
        cvvToolTipIcon?.setOnClickListener(this)
        cardNumberInput?.onFocusChangeListener = this
        cardNumberInput?.textListener = this
        expiryEditText?.onFocusChangeListener = this
        cvvEditText?.onFocusChangeListener = this
        // The switch is checked and cardOption is set before the change listener is attached.
        // Saving therefore defaults to on without triggering a snackbar.
        saveCardSwitch?.isChecked = true
        cardOption.setShouldSaveCard(true)
        saveCardSwitch?.setOnCheckedChangeListener(this)
        emiInstallmentLayout?.setOnClickListener(this)

        // Handed to ViewModelFactory. It stays empty for a plain card and carries the "emiList"
        // entry for EMI.
        val bundle = hashMapOf<String, Any>()
        if (emiList.isNullOrEmpty()) {
            // Because the provider uses this fragment's viewModelStore, the view model is scoped
            // to the fragment. Both branches assign to the same AddCardViewModel-typed field.
            viewModel = ViewModelProvider(
                viewModelStore,
                ViewModelFactory(activity!!.application, bundle)
            ).get(AddCardViewModel::class.java)
        } else {
            bundle["emiList"] = emiList!!
            viewModel = ViewModelProvider(
                viewModelStore,
                ViewModelFactory(activity!!.application, bundle)
            ).get(EmiViewModel::class.java)
        }


        // Setting card number text watcher
        cardNumberWatcher = FormattingTextWatcher(
            cardNumberInput!!,
            cardNumberGroupSize,
            viewModel!!.cardNumberSeparator[0],
            this
        )
        // Setting expiry text watcher
        expiryWatcher = FormattingTextWatcher(
            expiryEditText!!,
            expiryGroupSize,
            expirySeparator,
            this
        )
        // The CVV watcher gets group size 6 and Char.MIN_VALUE as its separator.
        cvvWatcher = FormattingTextWatcher(
            cvvEditText!!,
            6,
            Char.MIN_VALUE,
            this
        )

        // The watchers are attached only after all three exist. Each field then has both its
        // watcher and its focus listener active.
        cardNumberInput?.addTextChangedListener(cardNumberWatcher)
        expiryEditText?.addTextChangedListener(expiryWatcher)
        cvvEditText?.addTextChangedListener(cvvWatcher)

        // Every observer below uses the fragment itself as lifecycle owner, not the view's
        // lifecycle owner. They stay registered until the fragment is destroyed. cardScheme is
        // also observed again further down, and both observers run on each change.
        viewModel?.let {
            it.cardScheme?.observe(this, Observer { cardScheme ->
                issuerImage?.contentDescription = cardScheme?.name
            })
        }
        viewModel?.let {
            // Both this observer and the cardNumberErrorBackground observer set the same
            // background, so the value emitted last wins.
            it.cardNumberBackground?.observe(this, Observer {
                cardNumberLayout?.background = it
            })
        }
        viewModel?.let {
            it.issuerDrawable?.observe(this, Observer {
                issuerImage?.setImageDrawable(it)

            })
        }
        viewModel?.let {
            it.cvvIcon?.observe(this, Observer {
                cvvToolTipIcon?.setImageDrawable(it)
            })
        }
        viewModel?.let {
            // Any emitted value makes the label visible, null included, in which case the text is
            // empty. Only hideExpiryError hides the label.
            it.expiryError?.observe(this, Observer {
                expiryErrorLabel?.text = it
                expiryErrorLabel?.visibility = View.VISIBLE
            })
        }
        viewModel?.let {
            // Follows the same rule as the expiry label: any emission shows the label, and only
            // hideCvvError hides it.
            it.cvvError?.observe(this, Observer {
                cvvErrorLabel?.text = it
                cvvErrorLabel?.visibility = View.VISIBLE
            })
        }
        viewModel?.let {
            it.focusExpiry?.observe(this, Observer {
                expiryEditText?.requestFocus()
            })
        }
        viewModel?.let {
            it.hideExpiryError?.observe(this, Observer {
                expiryErrorLabel?.visibility = View.GONE
            })
        }
        viewModel?.let {
            it.hideCvvError?.observe(this, Observer {
                cvvErrorLabel?.visibility = View.GONE
            })
        }
        viewModel?.let {
            it.cardNumberLabelText?.observe(this, Observer {
                cardNumberLabel?.text = it
            })
        }
        viewModel?.let {

            it.focusCvv?.observe(this, Observer {
                cvvEditText?.requestFocus()
            })
        }
        viewModel?.let {
            it.cardNumberErrorBackground?.observe(this, Observer {
                cardNumberLayout?.background = it
            })
        }
        viewModel?.let {
            it.showToolTip?.observe(this, Observer {
                transparentView?.visibility = if (it) View.VISIBLE else View.GONE
            })
        }
        viewModel?.let {
            it.expiryToolTip?.observe(this, Observer {
                // The title and body views are looked up in the fragment's current view on every
                // emission.
                val textView =
                    this@AddCardFragment.view?.findViewById<TextView>(R.id.tvIssuerTitle)
                val body = this@AddCardFragment.view?.findViewById<TextView>(R.id.tvIssuerBody)

                val param: ViewGroup.LayoutParams? =
                    transparentView?.layoutParams
                // The overlay is sized to the bottom and right edges of the card number box,
                // measured within its parent. For example, right 344 and bottom 120 give a 344 by
                // 120 overlay. cardNumberLayout must already be laid out.
                param?.height = cardNumberLayout!!.bottom
                param?.width = cardNumberLayout!!.right

                textView?.text = it.title
                body?.text = it.description
                param?.run {
                    transparentView?.layoutParams = param
                }
            })
        }
        viewModel?.let {
            it.cvvToolTip?.observe(this, Observer {
                // Fills the same title and body views as the expiry tooltip, and sizes the overlay
                // the same way.
                val textView =
                    this@AddCardFragment.view?.findViewById<TextView>(R.id.tvIssuerTitle)
                val body = this@AddCardFragment.view?.findViewById<TextView>(R.id.tvIssuerBody)

                val param: ViewGroup.LayoutParams? =
                    transparentView?.layoutParams
                param?.height = cardNumberLayout!!.bottom
                param?.width = cardNumberLayout!!.right

                textView?.text = it.title
                body?.text = it.description
                param?.run {
                    transparentView?.layoutParams = param
                }
            })
        }
        viewModel?.let {
            // Nothing to update in the view
            it.hideToolTip?.observe(this, Observer { })
        }
        viewModel?.let {
            it.showEmiTenures?.observe(this, Observer {
                if (it) {
                    // Tenures are shown only when addCardLayout's measured height exactly equals
                    // the scroll view's height. For example, 900 and 900 shows them and disables
                    // the activity's nested scrolling. 1200 against 900 hides them instead.
                    if (addCardLayout!!.measuredHeight == addCardScrollView!!.height) {
                        if (activityScrollView != null) {
                            activityScrollView?.isNestedScrollingEnabled = false
                        }
                        emiTenuresLayout?.visibility = View.VISIBLE
                    } else {
                        emiTenuresLayout?.visibility = View.GONE
                    }
                } else {
                    // When tenures are hidden, nested scrolling is restored on the host scroll
                    // view if one was found.
                    emiTenuresLayout?.visibility = View.GONE
                    if (activityScrollView != null) {
                        activityScrollView?.isNestedScrollingEnabled = true
                    }
                }
            })
        }
        viewModel?.let {
            it.dismissBottomSheet?.observe(this, Observer {
                emiBottomSheet?.dismiss()
            })
        }

        viewModel?.let {
            (it as? EmiViewModel)?.run {
                // Each emitted layout id builds and shows a new CustomBottomSheet, with this
                // fragment as its listener. The field then points at the newest sheet.
                bottomSheetLayout?.observe(this@AddCardFragment, Observer { layoutId ->
                    emiBottomSheet = CustomBottomSheet(context, layoutId, this@AddCardFragment)
                    emiBottomSheet?.show()
                })
            }
        }

        viewModel?.let {
            (it as? EmiViewModel)?.run {
                // Fires when the sheet's close icon is tapped in setupEmiTenures. The sheet is
                // dismissed only if it is showing, so a repeated close does nothing.
                closeBottomSheet?.observe(this@AddCardFragment, Observer {
                    emiBottomSheet?.run {
                        if (isShowing) {
                            dismiss()
                        }
                    }
                })
            }
        }

        viewModel?.let {
            (it as? EmiViewModel)?.run {
                // A full adapter refresh redraws the selection marker. Nothing happens before
                // setupEmiTenures has created the adapter.
                selectedTenure?.observe(this@AddCardFragment, Observer {
                    emiTenuresAdapter?.run {
                        selectedItem = it
                        notifyDataSetChanged()
                    }
                })
            }
        }

        viewModel?.let {
            (it as? EmiViewModel)?.run {
                emiTenuresVisible?.observe(this@AddCardFragment, Observer {
                    // Only a false value acts here. A true value leaves the tenures layout to the
                    // showEmiTenures observer.
                    if (!it) {
                        activityScrollView?.let { activityScrollView ->
                            activityScrollView.isNestedScrollingEnabled = true
                        }
                        emiTenuresLayout?.visibility = View.GONE
                    }
                })
            }
        }

        viewModel?.let {
            (it as? EmiViewModel)?.run {
                // An EMI error closes a visible sheet. Showing the error text is not handled here.
                emiError?.observe(this@AddCardFragment, Observer {
                    emiBottomSheet?.run {
                        if (isShowing) {
                            dismiss()
                        }
                    }
                })
            }
        }

        viewModel?.let {
            (it as? EmiViewModel)?.run {
                selectedInstallmentText?.observe(this@AddCardFragment, Observer {
                    selectInstallmentLabel?.text = it
                })
            }
        }

        viewModel?.let {
            (it as? EmiViewModel)?.run {
                // Drives the row's activated state. The same LiveData also feeds a
                // FocusHighlightObserver below.
                emiInstallmentActive?.observe(this@AddCardFragment, Observer {
                    emiInstallmentLayout?.isActivated = it
                })
            }
        }

        viewModel?.let {
            // Each of these observer objects receives this fragment. payButtonEnabled has two
            // observers, and both run on every change.
            it.cardScheme.observe(this, CardSchemeObserver<CardScheme?>(this))
            it.cardNumberError.observe(this, ErrorStateObserver(this))
            it.cardNumberLabelColor.observe(this, CardNumberLabelColorObserver(this))
            it.cardNumberMaxLength.observe(this, CardNumberMaxLengthObserver(this))
            it.cvvHighlight.observe(this, HighlightObserver<Boolean>(this))
            it.payButtonEnabled.observe(this, ViewAlphaObserver(this))
            it.payButtonEnabled.observe(this, HideKeyboardObserver(this))
            it.clearExpiry.observe(this, EditTextClearObserver<Boolean>(this))
            (it as? EmiViewModel)?.emiInstallmentActive?.observe(this, FocusHighlightObserver(this))
        }

        // The view model is told about the focus explicitly. Its card-number focus state is then
        // set even if requestFocus fires no focus change, for example when the field already had
        // focus.
        cardNumberInput?.requestFocus()
        viewModel?.onCardNumberFocusChanged(true)
        // The runnable, given this fragment, runs 500 ms later on the looper of the thread that
        // created the view, which is the main thread.
        Handler().postDelayed(KeyboardShowRunnable(this), 500)

        return view
    }

    /**
     * Fills a bottom sheet's view with the tenure list. The close icon works even without EMI
     * data, while the list is set up only when emiList is non-empty.
     */
    override fun setupEmiTenures(view: View, bottomSheet: CustomBottomSheet) {
        val ivCloseIcon = view.findViewById<ImageView>(R.id.ivCloseIcon)
        // Closing goes through the view model's closeBottomSheet rather than dismissing the sheet
        // directly. The observer then dismisses it only if it is showing.
        ivCloseIcon?.setOnClickListener {
            (viewModel as? EmiViewModel)?.closeBottomSheet?.setValue(true)
        }

        if (!emiList.isNullOrEmpty()) {
            val rvEmiTenures = view.findViewById<RecyclerView>(R.id.rvEmiTenures)
            // Each call gives the RecyclerView a new LinearLayoutManager. The adapter, by
            // contrast, is reused.
            rvEmiTenures?.layoutManager = LinearLayoutManager(context)
            // The adapter is created once and reused. When the sheet is built again, the existing
            // adapter gets emiList and is notified instead of building a new adapter.
            if (emiTenuresAdapter == null) {
                // Inside this branch, emiList is non-empty, so the fragment chose EmiViewModel and
                // the cast passes a non-null view model.
                emiTenuresAdapter = EmiTenuresAdapter(
                    context, emiList!!,
                    viewModel as? EmiViewModel
                )
            } else {
                emiTenuresAdapter?.emiTenures = emiList!!
                emiTenuresAdapter?.notifyDataSetChanged()
            }
            rvEmiTenures?.adapter = emiTenuresAdapter
        }
    }

    /**
     * Card number focus is passed straight to the view model. Expiry and CVV share one pattern: on
     * gaining focus, they validate and hide a label that has no error. On losing focus, they
     * validate and then either clear the error or set it.
     */
    override fun onFocusChange(view: View?, isFocused: Boolean) {
        when (view?.id) {
            R.id.et_add_card -> {
                viewModel?.onCardNumberFocusChanged(isFocused)
            }
            R.id.etExpiry -> {
                viewModel?.let { viewModel ->
                    if (isFocused) {
                        viewModel.validateExpiry()
                        viewModel.isExpiryFocused = true
                        val expiryError = viewModel.expiryError.getValue()
                        if (expiryError == null) {
                            viewModel.hideExpiryError.setValue(true)
                        }
                    } else {
                        // The flag is cleared before validating, so validateExpiry runs in the
                        // unfocused state. isExpiryValid is read after that call, so it reflects
                        // the final text.
                        viewModel.isExpiryFocused = false
                        viewModel.validateExpiry()
                        if (viewModel.isExpiryValid) {
                            // Setting null still makes the error label visible, with empty text,
                            // through the expiryError observer.
                            viewModel.expiryError.setValue(null)
                        } else {
                            viewModel.expiryError.setValue(viewModel.appContext.getString(R.string.payu_invalid_expiry))
                        }
                    }
                }
            }
            R.id.etCvv -> {
                viewModel?.let { viewModel ->
                    if (isFocused) {
                        // Follows the same order as expiry: validate first, then mark the field
                        // focused, then hide the label only if no error is stored.
                        viewModel.validateCvv()
                        viewModel.isCvvFocused = true
                        val cvvError = viewModel.cvvError.getValue()
                        if (cvvError == null) {
                            viewModel.hideCvvError.setValue(true)
                        }
                    } else {
                        // The flag is cleared before validateCvv, so isCvvValid is read from
                        // validation of the unfocused field.
                        viewModel.isCvvFocused = false
                        viewModel.validateCvv()

                        if (viewModel.isCvvValid) {
                            viewModel.cvvError.setValue(null)
                        } else {
                            viewModel.cvvError.setValue(viewModel.appContext.getString(R.string.payu_cvv_error))
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed only if one was stored. addCardLayout may be null if no view was
        // created.
        layoutListener?.let { layoutListener ->
            addCardLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard when the fragment pauses. The activity check keeps the input manager
        // call off a finishing or destroyed activity.
        activity?.let { activity ->
            if (!activity.isFinishing && !activity.isDestroyed) {
                val inputManager =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(
                    (activity.currentFocus ?: View(activity)).windowToken, 0
                )

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
