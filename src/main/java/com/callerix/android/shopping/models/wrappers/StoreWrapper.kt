/*
 * Defines the common contract for a store shown in the app, with subclasses supplying every data
 * property. It adds a few shared helpers: the favourite icon, coordinates that default when
 * missing, and identity based on id. Subclasses also fill short views through refreshShort and
 * handle their own parcel format.
 */
package com.callerix.android.shopping.models.wrappers

import android.os.Parcelable
import android.widget.ImageView
import android.widget.TextView
import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.LazyString
import com.callerix.android.shopping.models.Typed
import com.callerix.android.shopping.models.api.APIIcon
import com.callerix.android.shopping.ui.component.VioletImageView

/**
 * type is mutable and comes from Typed. It is kept apart from the store data and is written first
 * by each subclass's parcel code.
 */
abstract class StoreWrapper(override var type: Int) : Parcelable, Typed {

    abstract val id: Int

    abstract val name: String
    abstract val workFrom: String?
    abstract val workTo: String?
    abstract val isOnline: Boolean
    abstract val hasNavigation: Boolean
    abstract val hasPickup: Boolean
    abstract val hasDelivery: Boolean
    abstract val isComplimentEnabled: Boolean
    abstract var firsthStart: Boolean

    abstract val total: Int
    abstract val onHand: Int?

    abstract fun createSearchTerms(): String
    abstract val address: String?
    abstract val iconPath: String?
    abstract val dist: Float?

    abstract var isPersonal: Boolean
    abstract var isFavorite: Boolean
    /**
     * The filled icon is shown when isFavorite is true, otherwise the outline icon.
     */
    fun refreshFaveState(uiFaveUnfave: ImageView) {
        uiFaveUnfave.setImageResource(if (isFavorite) R.drawable.ic_fave_filled else R.drawable.ic_fave)
    }

    abstract val isRecommended: Boolean
    abstract val coverage: Int

    abstract val openStatus: LazyString

    abstract val lat: Double?
    abstract val lng: Double?

    abstract val icon: APIIcon?

    abstract val isCoverageExists: Boolean
    abstract val isExistsLocation: Boolean

    /**
     * A missing latitude or longitude becomes 0.0, so callers always get a number.
     */
    val latitude get() = lat ?: 0.0
    val longitude get() = lng ?: 0.0

    abstract fun refreshShort(uiPic: VioletImageView?, uiName: TextView?, uiAddress: TextView?)

    /**
     * Two wrappers are equal when they are the same class and have the same id. A subclass may
     * override this, as StoreAPIWrapper does.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StoreWrapper

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
