// Stand-in for the payment backend that the checkout's caller hands the UI, which can't be had:
// it keeps the payment modes it is given and works on them. Images come from the placeholder
// drawables, a deleted card leaves its modes, a phone number or VPA is checked by its form, and a
// payment's result is computed from the payment model.
package com.payu.standin

import android.content.Context
import android.graphics.BitmapFactory
import com.payu.base.listeners.OnDeleteSavedOptionListener
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.listeners.OnPaymentResultListener
import com.payu.base.models.BaseApiLayer
import com.payu.base.models.CardOption
import com.payu.base.models.ErrorResponse
import com.payu.base.models.ImageParam
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.SavedCardOption
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import org.json.JSONObject

class StandInApiLayer(
    private val context: Context,
    override val payUPaymentParams: PayUPaymentParams?,
    override val paymentModes: ArrayList<PaymentMode>
) : BaseApiLayer() {
    /** Every payment asked for, in order. */
    val payments = mutableListOf<PaymentModel>()

    override fun getImageForPaymentOption(imageParam: ImageParam, listener: OnFetchImageListener) {
        listener.onImageGenerated(BitmapFactory.decodeResource(context.resources, imageParam.defaultDrawable))
    }

    override fun deleteSavedOption(savedCardOption: SavedCardOption, listener: OnDeleteSavedOptionListener) {
        if (paymentModes.removeAll { mode -> mode.optionDetail?.any { it === savedCardOption } == true }) {
            listener.onDeleteSavedOption(true, null)
        } else {
            listener.onDeleteSavedOption(false, ErrorResponse("Card ${savedCardOption.cardNumber} is not saved"))
        }
    }

    override fun verifyPaymentOption(paymentOption: PaymentOption, listener: OnPaymentResultListener) {
        val valid = isComplete(paymentOption)
        listener.onPaymentResult(valid, JSONObject().put("valid", valid).toString())
    }

    override fun makePayment(paymentModel: PaymentModel, listener: OnPaymentResultListener) {
        payments += paymentModel
        val option = paymentModel.paymentOption
        val success = option != null && isComplete(option)
        listener.onPaymentResult(success, JSONObject()
            .put("status", if (success) "success" else "failure")
            .put("txnid", payUPaymentParams?.transactionId)
            .put("amount", payUPaymentParams?.amount)
            .put("mode", option?.paymentType?.name)
            .toString())
    }

    private fun isComplete(option: PaymentOption): Boolean = when (option) {
        is SavedCardOption -> !option.cardNumber.isNullOrEmpty()
        is CardOption -> option.cardNumber.orEmpty().length >= 12 && option.cvv.orEmpty().length >= 3 &&
                !option.expiryMonth.isNullOrEmpty() && !option.expiryYear.isNullOrEmpty()
        is WalletOption -> option.phoneNumber.orEmpty().matches(Regex("[6-9][0-9]{9}"))
        is UPIOption -> option.vpa.orEmpty().matches(Regex("[\\w.\\-]+@[\\w]+"))
        else -> option.bankName.isNotEmpty()
    }
}
