package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * One way to pay within a payment mode: a card, a bank, a wallet, a UPI app or an EMI tenure.
 * Options are parcelled through Java serialization, so every subclass shares this CREATOR.
 */
open class PaymentOption : Parcelable, Serializable {
    var paymentType: PaymentType? = null
    var bankName: String = ""

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentOption> {
            override fun createFromParcel(source: Parcel) = source.readSerializable() as PaymentOption
            override fun newArray(size: Int) = arrayOfNulls<PaymentOption>(size)
        }
    }
}
