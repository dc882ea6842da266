/*
 * Provides a placeholder store that has a name and address but no API data. Its id is -1 and every
 * flag is false or empty. It is always reported as personal and cannot be changed from that. It
 * draws the app logo instead of a remote picture. The parcel code saves only type, name and
 * address.
 */
package com.callerix.android.shopping.models.wrappers

import android.os.Parcel
import android.os.Parcelable
import android.widget.TextView
import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.LazyString
import com.callerix.android.shopping.models.api.APIIcon
import com.callerix.android.shopping.ui.component.VioletImageView

/**
 * No equals is defined here, so the id rule in StoreWrapper applies. Any two instances are
 * therefore equal and share a hash code, whatever their name or address.
 */
class StoreEmptyWrapper(type: Int, override var name: String, var _address: String) :
    StoreWrapper(type),
    Parcelable {
    override val id: Int = -1

    override val workFrom = ""
    override val workTo = ""
    override val isOnline = false
    override val hasNavigation = false
    override val hasPickup = false
    override val hasDelivery = false
    override val isComplimentEnabled = false
    override val total = 0
    override val onHand: Int? = null
    override fun createSearchTerms(): String = ""
    override val address get() = _address
    override val iconPath: String? = null
    override val dist: Float? = null
    /**
     * The setter discards the value, so isPersonal stays true.
     */
    override var isPersonal: Boolean
        set(value) {}
        get() = true
    override var isFavorite: Boolean = false
    override val isRecommended = false
    override val coverage: Int = 0
    override val openStatus get() = LazyString.wrap("")
    override val lat: Double? = null
    override val lng: Double? = null
    override val icon: APIIcon? = null
    override val isCoverageExists: Boolean = false
    override val isExistsLocation: Boolean = false
    override var firsthStart: Boolean = true

    /**
     * The logo is set directly because this wrapper has no icon or image to load.
     */
    override fun refreshShort(uiPic: VioletImageView?, uiName: TextView?, uiAddress: TextView?) {
        uiPic?.setImageResource(R.drawable.ic_logo)
        uiAddress?.text = _address
        uiName?.text = name
    }

    //PARCELABLE PART
    constructor(source: Parcel) : this(source.readInt(), source.readString() ?: "", source.readString() ?: "")

    override fun describeContents() = 0

    /**
     * The order written here, type then name then address, must match the read order in the Parcel
     * constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(name)
        dest.writeString(_address)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoreEmptyWrapper> = object : Parcelable.Creator<StoreEmptyWrapper> {
            override fun createFromParcel(source: Parcel): StoreEmptyWrapper = StoreEmptyWrapper(source)
            override fun newArray(size: Int) = arrayOfNulls<StoreEmptyWrapper>(size)
        }
    }
}
