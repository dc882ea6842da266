/*
 * Holds one collection entry: its id, its image, and its price, result price and discount. It is
 * parceled field by field, with the image nested as its own Parcelable.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APICollectionItem(var id: Int?, val img: APIImage?, var price: Float?, var result_price: Float?, var discount: Float?) : Parcelable {
	/**
	 * Uses the id itself as the hash, so id 42 gives 42, and falls back to the identity hash when
	 * id is null.
	 */
	override fun hashCode() = id ?: super.hashCode()
	
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeValue(id)
		dest.writeParcelable(img, 0)
		dest.writeValue(price)
		dest.writeValue(result_price)
		dest.writeValue(discount)
	}
	
	override fun describeContents() = 0
	
	/**
	 * Reads the id, then the nested image, then the three float values, each of which may be null.
	 */
	constructor(source: Parcel) : this(
			source.readValue(Int::class.java.classLoader) as Int?,
			source.readParcelable<APIImage>(APIImage::class.java.classLoader),
			source.readValue(Float::class.java.classLoader) as Float?,
			source.readValue(Float::class.java.classLoader) as Float?,
			source.readValue(Float::class.java.classLoader) as Float?)
	
	companion object {
		@JvmField val CREATOR: Parcelable.Creator<APICollectionItem> = object: Parcelable.Creator<APICollectionItem> {
			override fun createFromParcel(source: Parcel): APICollectionItem = APICollectionItem(source)
			override fun newArray(size: Int): Array<APICollectionItem?> = arrayOfNulls(size)
		}
	}
}
