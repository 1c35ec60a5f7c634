/*
 * Shows the wallet or UPI payment screen, which takes a phone number or VPA, verifies it and
 * starts the payment. newInstance puts the PaymentModel in the arguments, onCreate reads it, and
 * onCreateView hands it to a WalletViewModel whose LiveData fields drive the views through
 * observer classes given this fragment. Clicks and focus changes go back to the view model, and a
 * pay click builds a new PaymentModel for SdkUiInitializer.apiLayer. A Credential result for
 * credentialRequestCode fills footerText and starts verification, and the Google API client is
 * then disconnected.
 */
package com.payu.ui.view.fragments

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.managers.NetworkChangeReceiver as ConnectivityHelper
import com.payu.ui.model.utils.ViewUtils as SnackbarHelper
import com.payu.ui.viewmodel.WalletViewModel
import com.payu.ui.viewmodel.ViewModelFactory

/**
 * A class to generate View for Wallet option
 */
internal class WalletFragment : Fragment(), View.OnClickListener,
    View.OnFocusChangeListener, GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {

    /**
     * The view fields are set in onCreateView and stay null before it runs.
     */
    @JvmField var walletNameView: TextView? = null
    @JvmField var phoneLabelView: TextView? = null
    @JvmField var verifyNumberView: TextView? = null
    @JvmField var verifiedTextView: TextView? = null
    @JvmField var footerWalletNameView: TextView? = null
    var payButton: Button? = null
    var footerLayout: LinearLayout? = null
    var walletIconView: ImageView? = null
    var phoneNumberLayout: RelativeLayout? = null
    @JvmField var phoneEditText: EditText? = null
    var verifyProgressBar: ProgressBar? = null
    @JvmField var verifiedIconView: ImageView? = null
    @JvmField var viewModel: WalletViewModel? = null
    var paymentModel: PaymentModel? = null
    /**
     * Holds the elapsedRealtime of the last pay click that was accepted. It starts at 0, so the
     * first click passes once the device has been up for more than a second.
     */
    var lastClickTime = 0L

    /**
     * Request code that onActivityResult matches before it reads a Credential.
     */
    val credentialRequestCode : Int = 1000
    var apiClient: GoogleApiClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Reads the key that newInstance writes. Without arguments the model stays null.
            paymentModel = it.getParcelable("paymentModel")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_wallet, container, false)

        walletNameView = view.findViewById(R.id.tvWalletName)
        phoneLabelView = view.findViewById(R.id.tvPhoneNumberLabel)
        verifyNumberView = view.findViewById(R.id.tvVerifyNumber)
        verifiedTextView = view.findViewById(R.id.tvVerifiedText)
        footerWalletNameView = view.findViewById(R.id.tvFooterWalletName)
        payButton = view.findViewById(R.id.btnPay)
        footerLayout = view.findViewById(R.id.llWalletFooter)
        walletIconView = view.findViewById(R.id.ivWallet)
        val saveWalletSwitch: SwitchCompat? = view.findViewById(R.id.switchSaveWallet)
        verifyProgressBar = view.findViewById(R.id.pbVerify)
        verifiedIconView = view.findViewById(R.id.ivVerified)

        phoneNumberLayout = view.findViewById(R.id.rlPhoneNumber)
        phoneEditText = view.findViewById(R.id.etPhone)

        // Focus changes on the phone field go to onFocusChange, which passes them to the view
        // model.
        phoneEditText?.onFocusChangeListener = this

        verifyNumberView?.setOnClickListener(this)
        payButton?.setOnClickListener(this)
        phoneEditText?.addTextChangedListener(InputValidationWatcher(this))


        // Initialize ViewModel via Factory
        val initParams = HashMap<String, Any>()
        // The model must be non-null here, or the !! throws.
        initParams.put("paymentModel", paymentModel!!)
        val appActivity = activity
        // The view model is created only while the activity is alive. Otherwise viewModel stays
        // null, and every observe call below is skipped through ?.
        if (appActivity != null && !appActivity.isFinishing && !appActivity.isDestroyed){
            val application: Application = appActivity.application
            // Because the provider uses this fragment's viewModelStore, it returns the same
            // WalletViewModel for as long as that store exists.
            viewModel =
                ViewModelProvider(viewModelStore, ViewModelFactory(application, initParams))
                    .get(WalletViewModel::class.java)
        }

        // Initialize viewmodel observable
        viewModel?.hintText?.observe(this, HintTextObserver<String>(this))
        // Each LiveData is observed with this fragment as its lifecycle owner, so updates arrive
        // only while the fragment is at least started.
        viewModel?.hintVisible?.observe(this, HintVisibilityObserver<Boolean>(this))
        viewModel?.editTextText?.observe(this, EditTextTextObserver<String>(this))
        viewModel?.maxLength?.observe(this, MaxLengthObserver<Int>(this))
        viewModel?.messageText?.observe(this, MessageTextObserver<String>(this))
        viewModel?.inputText?.observe(this, InputTextObserver<String>(this))
        viewModel?.verifyNumberVisible?.observe(this, BadgeVisibilityObserver<Boolean>(this))
        viewModel?.verifyNumberText?.observe(this, VerifyNumberTextObserver<String>(this))
        viewModel?.phoneEditable?.observe(this, PhoneEditableObserver<Boolean>(this))
        viewModel?.phoneInputEnabled?.observe(this, PhoneInputEnabledObserver<Boolean>(this))
        viewModel?.buttonColor?.observe(this, ButtonColorObserver<Boolean>(this))
        viewModel?.verifiedVisible?.observe(this, IconVisibilityObserver<Boolean>(this))
        // verifiedVisible and iconVisible use the same observer type, as do verifyNumberVisible
        // and badgeVisible.
        viewModel?.iconVisible?.observe(this, IconVisibilityObserver<Boolean>(this))
        viewModel?.badgeVisible?.observe(this, BadgeVisibilityObserver<Boolean>(this))
        viewModel?.verifyProgressVisible?.observe(this, VerifyProgressVisibleObserver<Boolean>(this))
        viewModel?.phoneLayoutVisible?.observe(this, PhoneLayoutVisibleObserver<Boolean>(this))
        viewModel?.footerVisible?.observe(this, FooterVisibleObserver<Boolean>(this))
        // footerText goes through the same observer type as editTextText, so a footer value can
        // also reach the view that editTextText updates.
        viewModel?.footerText?.observe(this, EditTextTextObserver<String>(this))
        viewModel?.keyboardToggle?.observe(this, KeyboardToggleObserver<Boolean>(this))
        viewModel?.showPhoneHint?.observe(this, CredentialHintObserver<Boolean>(this))

        phoneEditText?.requestFocus()
        // The view model is told directly that the field has focus, so its focused state holds
        // from the start and does not wait for the listener.
        viewModel?.onPhoneFocus(true)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tvVerifyNumber -> {
                // Asking the phone layout for focus can take focus off the phone field, which then
                // reaches the view model as onPhoneFocus(false).
                phoneNumberLayout?.requestFocus()

                val cm = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // On API 23 and above, the active network counts as connected only if its
                // capabilities report Wi-Fi, cellular or Ethernet transport. With no active
                // network the result is false. Older versions compare activeNetworkInfo.type
                // instead.
                val connected = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val network = cm.activeNetwork
                    val networkCapabilities = if (network != null) cm.getNetworkCapabilities(network) else null
                    networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
                            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
                } else {
                    val networkType = cm.activeNetworkInfo?.type
                    networkType == ConnectivityManager.TYPE_MOBILE ||
                            networkType == ConnectivityManager.TYPE_WIFI ||
                            networkType == ConnectivityManager.TYPE_ETHERNET
                }

                if (connected) {
                    // A snackbar that is still shown or queued, such as the no-internet message,
                    // is cleared before verification goes ahead.
                    val snackbar = SnackbarHelper.snackbar
                    if (snackbar != null){
                        if (snackbar.isShownOrQueued){
                            SnackbarHelper.clearSnackbar()
                        }
                    }
                    viewModel?.verifyPhone(phoneEditText?.text.toString())
                }
                else {
                    showNoInternetMessage()
                }
            }

            R.id.btnPay -> {
                // Debounce: if the last accepted click was at 5000 ms, a click at 5600 ms (600 <
                // 1000) is dropped, while one at 6200 ms is accepted. The time is saved before the
                // connectivity check, so a click that ends in the no-internet message also starts
                // a new window.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return // to avoid multiple clicks
                lastClickTime = SystemClock.elapsedRealtime()

                // Check network connectivity before making the payment
                val cm = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // This is the same transport check as in the verify branch.
                val connected = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val network = cm.activeNetwork
                    val networkCapabilities = if (network != null) cm.getNetworkCapabilities(network) else null
                    networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
                            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
                } else {
                    val networkType = cm.activeNetworkInfo?.type
                    networkType == ConnectivityManager.TYPE_MOBILE ||
                            networkType == ConnectivityManager.TYPE_WIFI ||
                            networkType == ConnectivityManager.TYPE_ETHERNET
                }

                if (connected) {
                    val snackbar = SnackbarHelper.snackbar
                    if (snackbar != null){
                        if (snackbar.isShownOrQueued){
                            SnackbarHelper.clearSnackbar()
                        }
                    }
                    if (viewModel != null){
                        // The trimmed text is the phone number for a wallet or the VPA for UPI.
                        val phoneOrVpaText = phoneEditText?.text.toString().trim()
                        // The casts below expect selectedOption to match paymentType; if it does
                        // not, the cast throws.
                        when (viewModel!!.paymentType) {
                            PaymentType.MOBILE_WALLET -> {
                                val existingWalletOption = viewModel?.selectedOption as WalletOption
                                // The existing option object is changed in place, so the view
                                // model's selectedOption also holds the number.
                                existingWalletOption.phoneNumber = phoneOrVpaText

                                // A new PaymentModel carries the option and the view model's flow
                                // state. The result callback is built from paymentConfig. If
                                // apiLayer is null, no payment starts.
                                SdkUiInitializer.apiLayer?.makePayment(PaymentModel().apply {
                                    paymentOption = existingWalletOption
                                    paymentFlowState = viewModel!!.paymentFlowState
                                }, SnackbarHelper.resultCallback(viewModel!!.paymentConfig))
                            }
                            // Payment types other than MOBILE_WALLET and UPI do nothing.
                            PaymentType.UPI -> {
                                val existingUpiOption = viewModel?.selectedOption as UPIOption
                                existingUpiOption.vpa = phoneOrVpaText

                                SdkUiInitializer.apiLayer?.makePayment(PaymentModel().apply {
                                    paymentOption = existingUpiOption
                                    paymentFlowState = viewModel!!.paymentFlowState
                                }, SnackbarHelper.resultCallback(viewModel!!.paymentConfig))
                            }
                            else -> {

                            }
                        }
                    }
                } else {
                    showNoInternetMessage()
                }
            }
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when(v?.id){
            R.id.etPhone -> {
                // Only the phone field's focus is passed on. Other views fall through the when.
                viewModel?.onPhoneFocus(hasFocus)
            }
        }
    }

    // Method for managing credential api response
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?){
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other request code are handled only by super.
        if (requestCode == credentialRequestCode){
            if (resultCode == Activity.RESULT_OK && data != null){
                val credential = data.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                // A RESULT_OK result whose credential is null or has an empty id changes nothing
                // in the view model.
                if (credential != null && credential.id.isNotEmpty()){
                    viewModel?.apply {
                        val phone: String = credential.id
                        isHintRequestInProgress = false
                        // Keep only the last 10 characters of the picked number
                        footerText?.value = phone.trim().takeLast(10)
                        // Verifies the value that was just stored.
                        verifyPhone(footerText?.value!!)
                    }
                }
            }
            else {
                // On a cancelled or failed result, the hint request is marked finished and the
                // phone layout is hidden.
                viewModel?.apply {
                    isHintRequestInProgress = false
                    phoneLayoutVisible?.value = false
                }
            }
            // Disconnects after either outcome, once the result has been handled.
            disconnectGoogleApi()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stopping also disconnects, so the client is released when the fragment leaves the
        // screen.
        disconnectGoogleApi()
    }

    private fun disconnectGoogleApi() {
        if (apiClient != null){
            // stopAutoManage runs only when a client exists, and it needs the fragment to be
            // attached to an activity.
            apiClient?.stopAutoManage(activity!!)
        }
        apiClient?.disconnect()
    }

    /**
     * The connection callbacks are required by the implemented interfaces and do nothing.
     */
    override fun onConnected(connectionHint: Bundle?) {
    }

    override fun onConnectionSuspended(cause: Int) {
    }

    override fun onConnectionFailed(result: ConnectionResult) {
    }

    /*
    **  This method create and show SnackBar to notify no internet availability
    */
    private fun showNoInternetMessage() {
        val  applicationContext= context!!.applicationContext
        // Each call creates a new receiver and stores it in
        // ConnectivityHelper.connectivityReceiver, replacing any earlier reference.
        val receiver = ConnectivityHelper.ConnectivityReceiver().also {
            ConnectivityHelper.connectivityReceiver = it
        }
        applicationContext?.apply {
            // The receiver is registered on the application context, so it is not tied to this
            // fragment's lifecycle.
            registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
        val responseMessage = context!!.resources.getString(R.string.payu_no_internet_connection)
        // The snackbar uses the no-internet string and icon and is attached to the hosting
        // activity.
        SnackbarHelper.showSnackbar(responseMessage, R.drawable.payu_no_internet, activity!!)
    }

    companion object {

        @JvmStatic
        fun newInstance(paymentModel: PaymentModel?) =
            WalletFragment().apply {
                arguments = Bundle().apply {
                    // Uses the key that onCreate reads. A null model is accepted here, but
                    // onCreateView later throws on it.
                    putParcelable("paymentModel", paymentModel)
                }
            }
    }
}
