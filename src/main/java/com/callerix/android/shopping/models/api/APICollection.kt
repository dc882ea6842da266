/*
 * Holds a titled collection with its icon and item list, and sends it through a Parcel. The icon
 * goes as a nested Parcelable, and the items go as a typed list that is rebuilt through
 * APICollectionItem.CREATOR. An extension turns a null collection into an empty one.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APICollection(
    val code: String?,
    val title: String?,
    var icon: APIIcon?,
    var items: List<APICollectionItem>?
) : Parcelable {
    /**
     * Hashes by code alone, and falls back to the identity hash when code is null.
     */
    override fun hashCode() = code?.hashCode() ?: super.hashCode()
    
    /**
     * The field order here must match the Parcel constructor below.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(code)
        dest.writeValue(title)
        dest.writeParcelable(icon, 0)
        dest.writeTypedList(items)
    }
    
    override fun describeContents() = 0
    
    /**
     * createTypedArrayList gives back null when writeTypedList was given a null list, so items
     * stays nullable.
     */
    constructor(source: Parcel) : this(
        source.readValue(String::class.java.classLoader) as String?,
        source.readValue(String::class.java.classLoader) as String?,
        source.readParcelable<APIIcon>(APIIcon::class.java.classLoader),
        source.createTypedArrayList(APICollectionItem.CREATOR)
    )
    
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APICollection> = object : Parcelable.Creator<APICollection> {
            override fun createFromParcel(source: Parcel): APICollection = APICollection(source)
            override fun newArray(size: Int): Array<APICollection?> = arrayOfNulls(size)
        }
    }
}

/**
 * Returns a collection with every field null in place of a null receiver.
 */
fun APICollection?.orEmpty() = this ?: APICollection(null, null, null, null)
