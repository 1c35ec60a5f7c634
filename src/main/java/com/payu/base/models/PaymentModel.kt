package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * What is paid with: the option and the state of the payment flow.
 */
class PaymentModel : Parcelable, Serializable {
    var paymentOption: PaymentOption? = null
    var paymentFlowState: PaymentFlowState? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentModel> {
            override fun createFromParcel(source: Parcel) = source.readSerializable() as PaymentModel
            override fun newArray(size: Int) = arrayOfNulls<PaymentModel>(size)
        }
    }
}
