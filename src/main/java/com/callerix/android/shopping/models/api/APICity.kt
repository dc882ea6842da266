/*
 * Holds one city's id, name, coordinates, radius and time zone, and lets it pass through a Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order, or the values will be
 * read into the wrong fields.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

data class APICity @JvmOverloads constructor(
		val id: Int?,
		val name: String?,
		val lat: Double?,
		val lng: Double?,
		val radius: Float?,
		var tz: String?
): Parcelable {
	/**
	 * writeValue tags each value with its type, so null fields survive the round trip.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeValue(id)
		writeValue(name)
		writeValue(lat)
		writeValue(lng)
		writeValue(radius)
		writeValue(tz)
	}
	
	override fun describeContents() = 0
	
	/**
	 * Reads the fields back in the order writeToParcel wrote them, and casts each one to the boxed
	 * type stored there.
	 */
	constructor(source: Parcel): this(
			source.readValue(String::class.java.classLoader) as Int?,
			source.readValue(String::class.java.classLoader) as String?,
			source.readValue(String::class.java.classLoader) as Double?,
			source.readValue(String::class.java.classLoader) as Double?,
			source.readValue(String::class.java.classLoader) as Float?,
			source.readValue(String::class.java.classLoader) as String?)
	
	companion object {
		// Android finds this static field to rebuild APICity instances from a Parcel.
		@JvmField final val CREATOR: Parcelable.Creator<APICity> = object: Parcelable.Creator<APICity> {
			override fun createFromParcel(source: Parcel): APICity = APICity(source)
			override fun newArray(size: Int): Array<APICity?> = arrayOfNulls(size)
		}
	}
}
