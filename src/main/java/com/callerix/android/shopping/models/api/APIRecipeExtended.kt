/*
 * Parcelable model holding full recipe details: scalars, image, ingredient products, tags, steps,
 * energy and the user's personal data. The Parcel constructor reads exactly the sequence
 * writeToParcel writes, so adding or reordering a field means changing both together. No equals is
 * overridden, so two instances are equal only when they are the same object.
 */
package com.callerix.android.shopping.models.api

import android.os.Parcel
import android.os.Parcelable

class APIRecipeExtended(
    var id: Int? = null,
    var title: String? = null,
    var description: String? = null,
    var price: Float? = null,
    var currency: String? = null,
    var complexity: Int? = null,
    var rate: Float? = null,
    var img: APIImage? = null,
    var portions: Int? = null,
    var cooking_time: Float? = null,
    var products: List<APIRecipeProduct>? = null,
    var tags: List<String>? = null,
    var steps: List<APIRecipeStep>? = null,
    var energy: APIEnergyValue? = null,
    var personal: APIItemPersonal? = null
) : Parcelable {
    /**
     * The order must match writeToParcel field for field. A mismatch shifts every later read onto
     * the wrong data and can break the casts or the nested reads. Lists come back as ArrayList
     * instances.
     */
    constructor(source: Parcel) : this(
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        source.readString(),
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Float::class.java.classLoader) as Float?,
        source.readParcelable<APIImage>(APIImage::class.java.classLoader),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Float::class.java.classLoader) as Float?,
        source.createTypedArrayList(APIRecipeProduct.CREATOR),
        source.createStringArrayList(),
        source.createTypedArrayList(APIRecipeStep.CREATOR),
        source.readParcelable<APIEnergyValue>(APIEnergyValue::class.java.classLoader),
        source.readParcelable<APIItemPersonal>(APIItemPersonal::class.java.classLoader)
    )

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeString(title)
        writeString(description)
        // writeValue records a type marker before the value, so a null price, complexity, rate,
        // portions or cooking_time comes back as null.
        writeValue(price)
        writeString(currency)
        writeValue(complexity)
        writeValue(rate)
        writeParcelable(img, 0)
        writeValue(portions)
        writeValue(cooking_time)
        // Parcel writes a null list as a -1 length, and createTypedArrayList turns that back into
        // null, so null lists survive the round trip.
        writeTypedList(products)
        writeStringList(tags)
        writeTypedList(steps)
        // energy and personal are written with their class names so readParcelable can find the
        // right classes; null values stay null.
        writeParcelable(energy, 0)
        writeParcelable(personal, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIRecipeExtended> = object : Parcelable.Creator<APIRecipeExtended> {
            override fun createFromParcel(source: Parcel): APIRecipeExtended = APIRecipeExtended(source)
            override fun newArray(size: Int): Array<APIRecipeExtended?> = arrayOfNulls(size)
        }
    }
}
