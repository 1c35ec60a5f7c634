/*
 * Holds the LiveData state behind a screen where the user types a phone number or a UPI VPA for
 * the chosen payment option, then sends that value to the api layer to be checked. The launch data
 * must carry a PaymentModel under "paymentModel". Its option and flow state fix paymentType once,
 * and init fills the labels, length limit and visibility flags from that type. onPhoneFocus raises
 * a one-time hint request for mobile wallets. verifyPhone writes the typed value into the option,
 * shows progress, and lets the listener's answer switch the success and error marks.
 */
package com.payu.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.OnPaymentResultListener
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer

/**
 * State of the wallet / UPI screen: the phone number (wallet) or VPA (UPI) field, its check with
 * the api layer and the phone-number hint picker.
 */
class WalletViewModel(application: Application, keyValueData: HashMap<String, Any>) :
    AndroidViewModel(application) {
    /**
     * The cast throws if the map lacks this key or holds another type there, so the factory must
     * be given launch data with a PaymentModel under "paymentModel".
     */
    private val paymentModel = keyValueData["paymentModel"] as PaymentModel
    @JvmField val selectedOption: PaymentOption? = paymentModel.paymentOption
    @JvmField val paymentFlowState: PaymentFlowState? = paymentModel.paymentFlowState
    /**
     * UPI wins when the flow is in the VPA state or the option is a UPIOption. Otherwise a
     * WalletOption gives MOBILE_WALLET, and anything else falls back to the option's own type, or
     * null when there is no option.
     */
    @JvmField val paymentType: PaymentType? =
        if (paymentFlowState?.paymentState == PaymentState.VPA || selectedOption is UPIOption) PaymentType.UPI
        else if (selectedOption is WalletOption) PaymentType.MOBILE_WALLET else selectedOption?.paymentType
    @JvmField val paymentConfig: PayUPaymentParams? = SdkUiInitializer.apiLayer?.payUPaymentParams
    /**
     * Only set to true in this class; it is public and mutable, so whichever code handles the hint
     * can clear it.
     */
    var isHintRequestInProgress = false
    /**
     * Makes onPhoneFocus ask for the hint at most once per view model, however often focus comes
     * back.
     */
    private var hintShown = false

    @JvmField val hintText = MutableLiveData<String>()
    @JvmField val editTextText = MutableLiveData<String>()
    @JvmField val messageText = MutableLiveData<String>()
    @JvmField val inputText = MutableLiveData<String>()
    @JvmField val verifyNumberText = MutableLiveData<String>()
    @JvmField val footerText: MutableLiveData<String>? = MutableLiveData()
    @JvmField val hintVisible = MutableLiveData<Boolean>()
    @JvmField val verifyNumberVisible = MutableLiveData<Boolean>()
    @JvmField val phoneEditable = MutableLiveData<Boolean>()
    @JvmField val phoneInputEnabled = MutableLiveData<Boolean>()
    @JvmField val iconVisible = MutableLiveData<Boolean>()
    @JvmField val verifiedVisible = MutableLiveData<Boolean>()
    @JvmField val badgeVisible = MutableLiveData<Boolean>()
    @JvmField val verifyProgressVisible = MutableLiveData<Boolean>()
    @JvmField val phoneLayoutVisible: MutableLiveData<Boolean>? = MutableLiveData()
    @JvmField val footerVisible = MutableLiveData<Boolean>()
    @JvmField val keyboardToggle = MutableLiveData<Boolean>()
    @JvmField val maxLength = MutableLiveData<Int>()
    @JvmField val buttonColor = MutableLiveData<Boolean>()
    @JvmField val errorVisible = MutableLiveData<Boolean>()
    @JvmField val showPhoneHint = MutableLiveData<Boolean>()

    /**
     * Runs after the property initializers above, so paymentType is already fixed. For UPI this
     * picks the UPI prompt and a 50-character limit; otherwise it picks the phone prompt and a
     * limit of 10.
     */
    init {
        val context = getApplication<Application>()
        // With no selected option, the hint and message get an empty string rather than null.
        val name = selectedOption?.bankName.orEmpty()
        hintText.value = name
        messageText.value = name
        val upi = paymentType == PaymentType.UPI
        inputText.value = context.getString(if (upi) R.string.payu_enter_upi_id else R.string.payu_enter_phone_number)
        verifyNumberText.value = context.getString(R.string.payu_verify)
        maxLength.value = if (upi) 50 else 10
        buttonColor.value = false
        hintVisible.value = false
        iconVisible.value = false
        phoneLayoutVisible?.value = true
        footerVisible.value = true
    }

    /** The first focus of a wallet's phone field asks for the phone-number hint picker. */
    fun onPhoneFocus(hasFocus: Boolean) {
        // Only a focus gain on a mobile wallet triggers the hint; UPI fields never ask for it.
        if (hasFocus && paymentType == PaymentType.MOBILE_WALLET && !hintShown) {
            hintShown = true
            isHintRequestInProgress = true
            showPhoneHint.value = true
        }
    }

    /** Asks the api layer to check the phone number or VPA; the marks follow its answer. */
    fun verifyPhone(phone: String) {
        // Without a selected option nothing is stored or sent, and no flag changes.
        val option = selectedOption ?: return
        // The typed text goes into the option object itself, because that object is what the api
        // layer checks. Other option types are sent unchanged.
        when (option) {
            is WalletOption -> option.phoneNumber = phone
            is UPIOption -> option.vpa = phone
        }
        // These setValue calls must run on the main thread. The listener below uses postValue
        // because the thread it is called on is not known here.
        verifyNumberVisible.value = false
        verifyProgressVisible.value = true
        errorVisible.value = false
        keyboardToggle.value = true
        // If apiLayer is null, the call is skipped and the flags keep the values set just above.
        SdkUiInitializer.apiLayer?.verifyPaymentOption(option, object : OnPaymentResultListener {
            override fun onPaymentResult(isSuccess: Boolean, response: String) {
                verifyProgressVisible.postValue(false)
                // Success shows the icon and hint and hides the error and the verify button.
                // Failure does the opposite, so the user can verify again.
                iconVisible.postValue(isSuccess)
                hintVisible.postValue(isSuccess)
                errorVisible.postValue(!isSuccess)
                verifyNumberVisible.postValue(!isSuccess)
            }
        })
    }
}
