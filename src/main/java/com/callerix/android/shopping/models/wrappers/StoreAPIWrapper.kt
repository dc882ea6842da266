/*
 * Wraps a store record received from the API so that it can be used as a StoreWrapper for display,
 * search and passing between screens. Most properties read through to the wrapped store. The
 * availability flags and work hours are copied once when the wrapper is built. The personal and
 * favourite setters write back into the store's personal record. refreshShort and the parcel code
 * also change or serialise that same store object.
 */
package com.callerix.android.shopping.models.wrappers

import android.os.Parcel
import android.os.Parcelable
import android.widget.TextView
import com.callerix.android.shopping.extensions.doTimeFix
import com.callerix.android.shopping.models.LazyString
import com.callerix.android.shopping.models.api.APIShopPersonal
import com.callerix.android.shopping.models.api.APIStore
import com.callerix.android.shopping.models.api.orEmpty
import com.callerix.android.shopping.ui.component.VioletImageView

class StoreAPIWrapper(type: Int, val store: APIStore) : StoreWrapper(type) {
    /**
     * Kotlin runs init blocks and property initializers in the order they appear, so this runs
     * before workFrom and workTo below are read from the store.
     */
    init {
        store.doTimeFix()
    }

    override val workFrom = store.work_from
    override val workTo = store.work_to

    /**
     * Each flag is fixed at construction and is false when the store has no flags object.
     */
    override val isOnline = store.flags?.is_online == true
    override val hasNavigation = store.flags?.has_navigation == true
    override val hasPickup = store.flags?.has_pickup == true
    override val hasDelivery = store.flags?.has_delivery == true
    override val isComplimentEnabled = store.flags?.is_compliment_enabled == true

    override var firsthStart = true

    override val total: Int = store.total ?: 0
    override val onHand: Int? = null

    /**
     * The type name takes precedence over the plain name, and an empty string is used when both
     * are null.
     */
    override val name get() = store.type_name ?: store.name ?: ""
    override fun createSearchTerms(): String {
        // Null parts become empty and no separator is added, so type name "Cafe", no name and
        // address "Main 1" give "CafeMain 1".
        return "${store.type_name ?: ""}${store.name ?: ""}${store.address ?: ""}"
    }

    override val address get() = store.address
    override val iconPath get() = store.icon?.png
    override val dist get() = store.distance

    /**
     * The setter creates a personal record if the store has none and stores it back, so the flag
     * survives. The getter reports false when no record exists.
     */
    override var isPersonal: Boolean
        set(value) {
            (store.personal ?: APIShopPersonal()).also {
                it.is_current = value
                store.personal = it
            }
        }
        get() = store.personal?.is_current ?: false

    override var isFavorite: Boolean
        set(value) {
            (store.personal ?: APIShopPersonal()).also {
                it.is_favorite = value
                store.personal = it
            }
        }
        get() = store.personal?.is_favorite ?: false

    override val isRecommended get() = store.personal?.is_recommended ?: false
    override val coverage get() = store.coverage ?: 0
    override val openStatus: LazyString get() = LazyString.wrap(store.type_name ?: "")
    override val id get() = store.id
    override val lng get() = store.location?.lng
    override val lat get() = store.location?.lat
    override val icon get() = store.icon

    override val isCoverageExists = true
    override val isExistsLocation = true

    override fun refreshShort(uiPic: VioletImageView?, uiName: TextView?, uiAddress: TextView?) {
        // Clearing an icon that has no png, or an image that has no path, lets refreshPic fall
        // through to the next picture source. This permanently changes the wrapped store.
        if (store.icon?.png == null) store.icon = null
        if (store.image?.path == null) store.image = null

        uiPic?.refreshPic(store.icon, store.image)
        uiName?.text = name
        uiAddress?.text = store.address ?: ""
    }

    // parcelable part
    constructor(source: Parcel) : this(
        source.readInt(), //type
        source.readParcelable<APIStore>(APIStore::class.java.classLoader).orEmpty()
    )

    /**
     * The fields are written as type, then store, which is the order the Parcel constructor reads
     * them back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeParcelable(store, 0)
    }

    override fun describeContents() = 0

    /**
     * Equality and the hash depend only on the wrapped store, not on type. This overrides the
     * id-based rule in StoreWrapper.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StoreAPIWrapper

        if (store != other.store) return false

        return true
    }

    override fun hashCode(): Int {
        return store.hashCode()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoreWrapper> = object : Parcelable.Creator<StoreWrapper> {
            override fun createFromParcel(source: Parcel): StoreWrapper = StoreAPIWrapper(source)
            override fun newArray(size: Int) = kotlin.arrayOfNulls<StoreWrapper>(size)
        }
    }
}
