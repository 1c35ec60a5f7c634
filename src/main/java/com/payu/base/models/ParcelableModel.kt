/*
 * Makes every subclass parcelable by writing the whole object as one Serializable value and
 * reading it back through the shared CREATOR.
 */
package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A model that is parcelled through Java serialization; every subclass shares this CREATOR.
 */
abstract class ParcelableModel : Parcelable, Serializable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ParcelableModel> {
            // readSerializable restores the subclass's own type, so callers can cast the result
            // back to the concrete model.
            override fun createFromParcel(source: Parcel) = source.readSerializable() as ParcelableModel
            override fun newArray(size: Int) = arrayOfNulls<ParcelableModel>(size)
        }
    }
}
