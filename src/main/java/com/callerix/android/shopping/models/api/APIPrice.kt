/*
 * Carries one price record and turns it into an Android Parcel and back. writeToParcel writes the
 * fields in declaration order. Each field gets a presence int and then its value, except
 * discount_type, which goes through writeString. The CREATOR companion reads that same sequence to
 * rebuild an instance. A Parcel has no field names, so both sides must keep exactly the same
 * order; any mismatch shifts every later read.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property defaults to null except available_since, which has no default and so must always
 * be passed, even as null.
 */
class APIPrice(var value: Float? = null,
               var percent: Float? = null,
               var ts_from: Double? = null,
               var ts_to: Double? = null,
               var is_min_price: Boolean? = null,
               var discount_type: String? = null,
               var is_available: Boolean? = null,
               var max_qty: Float? = null,
               var remain_qty: Float? = null,
               var is_syncronized: Boolean? = null,
               var available_since: Double?) : Parcelable {

    // Each nullable value is preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // also returns its non-null receiver, so the elvis branch runs only when the property is
        // null; for value 2.5 and percent null the parcel gets 1, 2.5f, then 0.
        value?.also {
            parcel.writeInt(1)
            parcel.writeFloat(value!!)
        } ?: parcel.writeInt(0)
        percent?.also {
            parcel.writeInt(1)
            parcel.writeFloat(percent!!)
        } ?: parcel.writeInt(0)
        ts_from?.also {
            parcel.writeInt(1)
            parcel.writeDouble(ts_from!!)
        } ?: parcel.writeInt(0)
        ts_to?.also {
            parcel.writeInt(1)
            parcel.writeDouble(ts_to!!)
        } ?: parcel.writeInt(0)
        // Booleans take two ints, the flag and then 1 or 0, so true is written as 1,1 and false as
        // 1,0.
        is_min_price?.also {
            parcel.writeInt(1)
            parcel.writeInt(if (is_min_price!!) 1 else 0)
        } ?: parcel.writeInt(0)
        // No presence flag here: writeString records null itself and readString returns it, which
        // the reader mirrors with a bare readString.
        parcel.writeString(discount_type)
        is_available?.also {
            parcel.writeInt(1)
            parcel.writeInt(if (is_available!!) 1 else 0)
        } ?: parcel.writeInt(0)
        max_qty?.also {
            parcel.writeInt(1)
            parcel.writeFloat(max_qty!!)
        } ?: parcel.writeInt(0)
        remain_qty?.also {
            parcel.writeInt(1)
            parcel.writeFloat(remain_qty!!)
        } ?: parcel.writeInt(0)
        is_syncronized?.also {
            parcel.writeInt(1)
            parcel.writeInt(if (is_syncronized!!) 1 else 0)
        } ?: parcel.writeInt(0)
        available_since?.also {
            parcel.writeInt(1)
            parcel.writeDouble(available_since!!)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<APIPrice> {
        override fun createFromParcel(parcel: Parcel): APIPrice {
            // Kotlin evaluates arguments left to right, so each flag is read before its value; a
            // zero flag makes takeIf yield null, which skips the value read.
            return APIPrice(
                parcel.readInt().takeIf {it != 0}?.let {parcel.readFloat()},
                parcel.readInt().takeIf {it != 0}?.let {parcel.readFloat()},
                parcel.readInt().takeIf {it != 0}?.let {parcel.readDouble()},
                parcel.readInt().takeIf {it != 0}?.let {parcel.readDouble()},
                parcel.readInt().takeIf {it != 0}?.let {parcel.readInt() != 0},
                parcel.readString(),
                parcel.readInt().takeIf {it != 0}?.let {parcel.readInt() != 0},
                parcel.readInt().takeIf {it != 0}?.let {parcel.readFloat()},
                parcel.readInt().takeIf {it != 0}?.let {parcel.readFloat()},
                parcel.readInt().takeIf {it != 0}?.let {parcel.readInt() != 0},
                parcel.readInt().takeIf {it != 0}?.let {parcel.readDouble()})
        }

        override fun newArray(size: Int): Array<APIPrice?> {
            return arrayOfNulls(size)
        }
    }
}
