/*
 * Presents an APIAvailability record as a StoreWrapper, so store UI can read its name, hours,
 * stock, location and flags. Working hours, stock and the flag booleans are copied into private
 * fields once at construction, after doTimeFix has run on the record, while most other properties
 * read the record on every call. The personal and favorite setters write back into
 * availability.personal. Only type and availability go into the parcel, so those setter changes
 * survive a parcel round trip but firsthStart does not.
 */
package com.callerix.android.shopping.models.wrappers

import android.os.Parcel
import android.os.Parcelable
import android.widget.TextView
import com.callerix.android.shopping.extensions.doTimeFix
import com.callerix.android.shopping.models.LazyString
import com.callerix.android.shopping.models.api.APIAvailability
import com.callerix.android.shopping.models.api.APIIcon
import com.callerix.android.shopping.models.api.APIShopPersonal
import com.callerix.android.shopping.models.api.orEmpty
import com.callerix.android.shopping.ui.component.VioletImageView

class StoreAPIAvailabilityWrapper(type: Int, val availability: APIAvailability) : StoreWrapper(type), Parcelable {

    // Must run before the working hours below are read
    init {
        this.availability.doTimeFix()
    }

    override val name: String get() {
        // The type name wins when it is present; name is used only when type_name is null, and it
        // is passed through orEmpty.
        return availability.type_name ?: availability.name.orEmpty()
    }

    /**
     * Kotlin runs initializers in declaration order, so this copy sees the hours already adjusted
     * by the init block above; later changes to the record are not reflected here.
     */
    private val _workFrom: String? = availability.work_from

    private val _workTo: String? = availability.work_to
    override val workFrom: String? get() {
        return _workFrom
    }

    override val workTo: String? get() {
        return _workTo
    }

    private val _onHand: Int? = availability.on_hand
    override val onHand: Int? get() {
        return _onHand
    }

    /**
     * A null flags object makes the comparison with true fail, so missing flags count as false.
     */
    private val _isOnline: Boolean = availability.flags?.is_online == true
    override val isOnline: Boolean get() {
        return _isOnline
    }

    private val _hasNavigation: Boolean = availability.flags?.has_navigation == true
    override val hasNavigation: Boolean get() {
        return _hasNavigation
    }

    private val _hasPickup: Boolean = availability.flags?.has_pickup == true
    override val hasPickup: Boolean get() {
        return _hasPickup
    }

    private val _hasDelivery: Boolean = availability.flags?.has_delivery == true
    override val hasDelivery: Boolean get() {
        return _hasDelivery
    }

    private val _isComplimentEnabled: Boolean = availability.flags?.is_compliment_enabled == true
    override val isComplimentEnabled: Boolean get() {
        return _isComplimentEnabled
    }

    /**
     * The parts are joined with no separator: name "Shop", type name "Mini" and address "Main 1"
     * give "ShopMiniMain 1".
     */
    override fun createSearchTerms(): String {

        return StringBuilder()
            .append(availability.name.orEmpty())
            .append(availability.type_name.orEmpty())
            .append(availability.address.orEmpty())
            .toString()
    }

    override val iconPath: String? get() {
        return availability.icon?.png
    }

    override val isExistsLocation: Boolean get() = availability.existsLocation()

    override val dist: Float? get() {
        return availability.distance
    }

    override var isPersonal: Boolean get() {
        return availability.personal?.is_current ?: false
    }
        set(value) = changePersonal(value)

    override var isFavorite: Boolean get() {
        return availability.personal?.is_favorite ?: false
    }

        set(value) {
        // A personal record is created first if none exists, so the flag is stored inside
        // availability and goes with it into the parcel.
        availability.personal = (availability.personal ?: APIShopPersonal()).apply { is_favorite = value }
    }

    override val isRecommended: Boolean get() {
        return availability.is_recommended
    }

    override val coverage: Int get() {
        return availability.coverage
    }

    override val total: Int get() {
        // A null total becomes 0; any other value is converted with toInt.
        return availability.total?.toInt() ?: 0
    }

    override val openStatus: LazyString get() {
        return LazyString.wrap("")
    }

    override val id: Int get() {
        return availability.id
    }

    override val isCoverageExists: Boolean get() {
        return true
    }

    override val address: String? get() {
        return availability.address
    }

    /**
     * Starts as true and is not written to the parcel, so a rebuilt wrapper starts at true again.
     */
    private var _firsthStart: Boolean = true

    override var firsthStart: Boolean get() {
        return _firsthStart
    }

        set(firsthStart) {
        this._firsthStart = firsthStart
    }

    private var _lng: Double? = availability.lng


    private var _lat: Double? = availability.lat

    /**
     * Reads the record directly on each call, so it follows later changes to availability.lng; lat
     * and icon below work the same way.
     */
    override val lng: Double? get() {
        return availability.lng
    }

    override val lat: Double? get() {
        return availability.lat
    }

    private var _icon: APIIcon? = availability.icon

    override val icon: APIIcon? get() {
        return availability.icon
    }

    private fun changePersonal(isPersonal: Boolean) {
        availability.personal = (availability.personal ?: APIShopPersonal()).apply { is_current = isPersonal }
    }

    /**
     * Each view is optional and skipped when null. The name follows the same type-name-first rule
     * as name, but with no empty fallback.
     */
    override fun refreshShort(uiPic: VioletImageView?, uiName: TextView?, uiAddress: TextView?) {
        uiPic?.run {
            refreshPic(availability.icon, availability.img)
        }
        uiName?.run { text = availability.type_name ?: availability.name }
        uiAddress?.run { text = availability.address.orEmpty() }
    }

    constructor(source: Parcel) : this(
        source.readInt(),
        source.readParcelable<APIAvailability>(APIAvailability::class.java.classLoader).orEmpty()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(type)
        writeParcelable(availability, 0)
    }

    /**
     * Equality and hashCode rest only on availability, so type and firsthStart do not affect them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as StoreAPIAvailabilityWrapper
        if (availability != other.availability) return false
        return true
    }

    override fun hashCode(): Int {
        return availability.hashCode()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoreAPIAvailabilityWrapper> =
            object : Parcelable.Creator<StoreAPIAvailabilityWrapper> {
                override fun createFromParcel(source: Parcel): StoreAPIAvailabilityWrapper = StoreAPIAvailabilityWrapper(source)
                override fun newArray(size: Int): Array<StoreAPIAvailabilityWrapper?> = arrayOfNulls(size)
            }
    }

}
