/*
 * Holds a marked flag and a quantity, which default to false and 0. It writes them to a Parcel as
 * an int followed by a float.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APICollisionState(var is_marked: Boolean = false, var quantity: Float = 0f): Parcelable {
	override fun writeToParcel(dest: Parcel, flags: Int) {
		// The flag is written as 1 or 0, and the constructor treats only 1 as true.
		dest.writeInt((if (is_marked) 1 else 0))
		dest.writeFloat(quantity)
	}
	
	override fun describeContents() = 0
	
	constructor(source: Parcel): this(1 == source.readInt(), source.readFloat())
	
	companion object {
		@JvmField final val CREATOR: Parcelable.Creator<APICollisionState> = object: Parcelable.Creator<APICollisionState> {
			override fun createFromParcel(source: Parcel): APICollisionState = APICollisionState(source)
			override fun newArray(size: Int): Array<APICollisionState?> = arrayOfNulls(size)
		}
	}
}
