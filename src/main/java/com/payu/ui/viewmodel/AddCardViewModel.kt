/*
 * Holds the add card form and turns each edit into LiveData that the screen observes. The screen
 * writes cardNumberText, expiryText or cvvText and then calls the matching validate method.
 * validateCardNumber picks the scheme from the leading digits, which sets the CVV length, CVV icon
 * and max length. Each validate method ends in updatePayButton, which enables paying only when all
 * three fields pass. makePayment copies the fields into a CardOption and hands it to the api
 * layer.
 */
package com.payu.ui.viewmodel

import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.payu.base.models.CardOption
import com.payu.base.models.CardScheme
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentType
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.models.ToolTipInfo
import com.payu.ui.model.utils.ViewUtils
import java.util.Calendar

/**
 * State of the add card screen: the entered number, expiry and CVV, their validation (scheme by
 * BIN, Luhn and length, "MM/YY" not in the past, CVV length by scheme) and the payment.
 */
open class AddCardViewModel(application: Application, keyValueData: HashMap<String, Any>) :
    AndroidViewModel(application) {
    val appContext: Context = application
    val cardNumberSeparator = " "
    var cardNumberText = ""
    var expiryText = ""
    var cvvText = ""
    var cardType: String? = null
    var isExpiryFocused = false
    /**
     * Gaining focus also sets cvvHighlight to true; losing focus leaves cvvHighlight as it was.
     */
    var isCvvFocused = false
        set(value) {
            field = value
            if (value) cvvHighlight.value = true
        }

    /**
     * Computed on each read from the digits only, so separators don't count; for example "4111
     * 1111 1111 1111" has 16 digits, is VISA and passes Luhn.
     */
    val isCardNumberValid: Boolean
        get() = cardNumberText.filter { it.isDigit() }.let { isValidLength(it) && passesLuhn(it) }
    val isExpiryValid: Boolean
        get() = isValidExpiry(expiryText)
    /**
     * Depends on the current cardScheme; updatePayButton reads it after every field change, so a
     * scheme change also re-checks the CVV.
     */
    val isCvvValid: Boolean
        get() = cvvText.length == cvvLength() && cvvText.all { it.isDigit() }

    val hideToolTip = MutableLiveData<Boolean>()
    val showToolTip = MutableLiveData<Boolean>()
    val hideExpiryError = MutableLiveData<Boolean>()
    val hideCvvError = MutableLiveData<Boolean>()
    val expiryToolTip = MutableLiveData<ToolTipInfo>()
    val cvvToolTip = MutableLiveData<ToolTipInfo>()
    val cardScheme = MutableLiveData<CardScheme?>()
    val expiryError = MutableLiveData<String?>()
    val cvvError = MutableLiveData<String?>()
    val cardNumberBackground = MutableLiveData<Drawable?>()
    val issuerDrawable = MutableLiveData<Drawable?>()
    val cvvIcon = MutableLiveData<Drawable?>()
    val cardNumberErrorBackground = MutableLiveData<Drawable?>()
    val focusExpiry = MutableLiveData<Boolean>()
    val focusCvv = MutableLiveData<Boolean>()
    val dismissBottomSheet = MutableLiveData<Boolean>()
    val cardNumberLabelText = MutableLiveData<String>()
    val showEmiTenures = MutableLiveData<Boolean>()
    val cardNumberError = MutableLiveData<String?>()
    val cardNumberLabelColor = MutableLiveData<Int>()
    val cardNumberMaxLength = MutableLiveData<Int>()
    val cvvHighlight = MutableLiveData<Boolean>()
    /**
     * Starts false, so paying stays off until a validation enables it.
     */
    val payButtonEnabled = MutableLiveData(false)
    val clearExpiry = MutableLiveData<Boolean>()

    fun validateCardNumber() {
        val digits = cardNumberText.filter { it.isDigit() }
        val scheme = schemeOf(digits)
        // Scheme-derived values change only when the scheme does, so more digits of the same card
        // leave the icon and max length alone.
        if (scheme != cardScheme.value) {
            cardScheme.value = scheme
            cardType = scheme?.name
            cardNumberMaxLength.value = if (scheme == CardScheme.AMEX) 17 else 19
            cvvIcon.value = appContext.getDrawable(if (scheme == CardScheme.AMEX) R.drawable.ic_tt_amex_cvv else R.drawable.ic_tt_cvv)
        }
        // True only when the digit count fits the detected scheme; with no scheme it is false.
        val complete = isValidLength(digits)
        // A full number that fails Luhn shows the error at once; a shorter number only clears an
        // error left from before, so no error appears while typing.
        when {
            complete && passesLuhn(digits) -> {
                clearCardNumberError()
                focusExpiry.value = true
            }
            complete -> showCardNumberError()
            cardNumberError.value != null -> clearCardNumberError()
        }
        updatePayButton()
    }

    fun validateExpiry() {
        // Focus moves on only when expiry is the focused field, so a valid date set while another
        // field has focus does not move focus.
        if (isExpiryValid && isExpiryFocused) focusCvv.value = true
        // A complete date in the past is cleared for a new entry.
        if (expiryText.length == 5 && !isExpiryValid) clearExpiry.value = true
        updatePayButton()
    }

    /**
     * The CVV has no messages of its own; it only feeds the pay button.
     */
    fun validateCvv() = updatePayButton()

    fun onCardNumberFocusChanged(focused: Boolean) {
        cardNumberBackground.value = appContext.getDrawable(
            if (focused) R.drawable.payu_rounded_corner_image_for_edittext_highlighted
            else R.drawable.payu_rounded_corner_image_for_edittext
        )
        // Leaving the field with a partial or wrong number shows the error; an empty field never
        // does.
        if (!focused && cardNumberText.isNotEmpty() && !isCardNumberValid) showCardNumberError()
    }

    fun showCardNumberError() {
        cardNumberError.value = appContext.getString(R.string.payu_invalid_card_number)
        // Holds a color resource id, not a resolved color.
        cardNumberLabelColor.value = R.color.payu_color_de350b
    }

    private fun clearCardNumberError() {
        cardNumberError.value = null
        cardNumberLabelColor.value = R.color.payu_color_0d1b2e
    }

    private fun updatePayButton() {
        payButtonEnabled.value = isCardNumberValid && isExpiryValid && isCvvValid
    }

    /**
     * Before any scheme is known, the CVV length is 3.
     */
    private fun cvvLength() = if (cardScheme.value == CardScheme.AMEX) 4 else 3

    /**
     * Length rules by scheme: a 15-digit number starting "34" is a complete AMEX, but 16 digits of
     * it are not; MAES accepts 12 to 19 digits.
     */
    private fun isValidLength(digits: String) = when (schemeOf(digits)) {
        CardScheme.AMEX -> digits.length == 15
        CardScheme.DINR -> digits.length == 14
        CardScheme.MAES -> digits.length in 12..19
        null -> false
        else -> digits.length == 16
    }

    /** Fills the card from the entered fields and pays with it (as EMI with a tenure) through the api layer. */
    open fun makePayment(option: CardOption) {
        // A card that carries an emiTenure is paid as EMI; EmiViewModel sets the tenure before
        // calling this.
        option.paymentType = if (option.emiTenure == null) PaymentType.CARD else PaymentType.EMI
        option.cardNumber = cardNumberText.filter { it.isDigit() }
        option.expiryMonth = expiryText.substringBefore("/")
        // The two-digit year gets a "20" prefix: "08/27" gives month "08" and year "2027".
        option.expiryYear = "20" + expiryText.substringAfter("/")
        option.cvv = cvvText
        // With no api layer, nothing is sent and no result arrives.
        SdkUiInitializer.apiLayer?.makePayment(PaymentModel().apply { paymentOption = option },
            ViewUtils.resultCallback(SdkUiInitializer.apiLayer?.payUPaymentParams))
    }

    companion object {
        /**
         * Order matters because the first matching pattern wins: "508…" and "60…" are RUPAY even
         * though the later MAES patterns also match them, and "35…" is JCB.
         */
        private val SCHEMES = listOf(
            CardScheme.AMEX to Regex("^3[47]"),
            CardScheme.DINR to Regex("^3(0[0-5]|[689])"),
            CardScheme.JCB to Regex("^35"),
            CardScheme.VISA to Regex("^4"),
            CardScheme.MAST to Regex("^(5[1-5]|2[2-7])"),
            CardScheme.RUPAY to Regex("^(508|60|65|81|82)"),
            CardScheme.MAES to Regex("^(50|5[6-9]|6)")
        )

        /**
         * Null for an empty string or an unmatched prefix such as "1234"; a lone "3" or "5"
         * matches no pattern yet either.
         */
        fun schemeOf(digits: String): CardScheme? = SCHEMES.firstOrNull { it.second.containsMatchIn(digits) }?.first

        /**
         * Doubles every second digit from the right, subtracting 9 from results over 9, and needs
         * a total divisible by 10. For "18", the 8 stays and the 1 doubles to 2, giving a sum of
         * 10, which passes. Callers pass digits only.
         */
        fun passesLuhn(digits: String): Boolean {
            if (digits.isEmpty()) return false
            val sum = digits.reversed().mapIndexed { index, c ->
                val d = c - '0'
                if (index % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
            }.sum()
            return sum % 10 == 0
        }

        /** "MM/YY" with a real month, not before the current month. */
        fun isValidExpiry(expiry: String): Boolean {
            // Only an exact "MM/YY" with a month from 01 to 12 matches; "1/25" and "13/25" fail.
            val match = Regex("^(0[1-9]|1[0-2])/(\\d{2})$").find(expiry) ?: return false
            val month = match.groupValues[1].toInt()
            // Two-digit years are read as 2000 to 2099.
            val year = 2000 + match.groupValues[2].toInt()
            val now = Calendar.getInstance()
            val thisYear = now.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, hence the + 1; the current month itself still counts
            // as valid.
            return year > thisYear || (year == thisYear && month >= now.get(Calendar.MONTH) + 1)
        }
    }
}
