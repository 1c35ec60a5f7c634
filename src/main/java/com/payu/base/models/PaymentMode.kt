package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A way to pay offered at checkout (cards, net banking, a wallet, ...) with its options and offer.
 */
class PaymentMode(
    var name: String = "",
    var type: PaymentType? = null,
    var optionDetail: ArrayList<PaymentOption>? = null,
    var offerDetail: String = ""
) : Parcelable, Serializable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentMode> {
            override fun createFromParcel(source: Parcel) = source.readSerializable() as PaymentMode
            override fun newArray(size: Int) = arrayOfNulls<PaymentMode>(size)
        }
    }
}
