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

    override fun getName(): String {
        // type_name wins whenever it is non-null, even if empty. name is used only when type_name
        // is null.
        return availability.type_name ?: availability.name.orEmpty()
    }

    /**
     * Property initializers run in declaration order, so this reads the times after the init
     * block's doTimeFix. Moving it above init would capture unfixed values.
     */
    private val workFrom: String? = availability.work_from

    private val workTo: String? = availability.work_to
    override fun getWorkFrom(): String? {
        return workFrom
    }

    override fun getWorkTo(): String? {
        return workTo
    }

    private val onHand: Int? = availability.on_hand
    override fun getOnHand(): Int? {
        return onHand
    }

    /**
     * Flags are copied once at construction, and null flags mean false. Later changes to
     * availability.flags are not seen.
     */
    private val isOnline: Boolean = availability.flags?.is_online == true
    override fun isOnline(): Boolean {
        return isOnline
    }

    private val hasNavigation: Boolean = availability.flags?.has_navigation == true
    override fun getHasNavigation(): Boolean {
        return hasNavigation
    }

    private val hasPickup: Boolean = availability.flags?.has_pickup == true
    override fun getHasPickup(): Boolean {
        return hasPickup
    }

    private val hasDelivery: Boolean = availability.flags?.has_delivery == true
    override fun getHasDelivery(): Boolean {
        return hasDelivery
    }

    private val isComplimentEnabled: Boolean = availability.flags?.is_compliment_enabled == true
    override fun isComplimentEnabled(): Boolean {
        return isComplimentEnabled
    }

    /**
     * Parts are joined without separators, and null parts add nothing. For example, name "A",
     * type_name "B" and address "C" give "ABC".
     */
    override fun createSearchTerms(): String {

        return StringBuilder()
            .append(availability.name.orEmpty())
            .append(availability.type_name.orEmpty())
            .append(availability.address.orEmpty())
            .toString()
    }

    override fun getIconPath(): String? {
        return availability.icon?.png
    }

    override fun isExistsLocation(): Boolean = availability.existsLocation()

    override fun getDist(): Float? {
        return availability.distance
    }

    override fun isPersonal(): Boolean {
        return availability.personal?.is_current ?: false
    }

    override fun isFavorite(): Boolean {
        return availability.personal?.is_favorite ?: false
    }

    override fun setFavorite(value: Boolean) {
        // Creates APIShopPersonal if it is absent, so the flag can be stored. This mutates the
        // wrapped availability, which is the object that gets parcelled and compared.
        availability.personal = (availability.personal ?: APIShopPersonal()).apply { is_favorite = value }
    }

    override fun isRecommended(): Boolean {
        return availability.is_recommended
    }

    override fun getCoverage(): Int {
        return availability.coverage
    }

    override fun getTotal(): Int {
        // A null total gives 0.
        return availability.total?.toInt() ?: 0
    }

    override fun getOpenStatus(): LazyString {
        return LazyString.wrap("")
    }

    override fun getId(): Int {
        return availability.id
    }

    override fun isCoverageExists(): Boolean {
        return true
    }

    override fun getAddress(): String? {
        return availability.address
    }

    private var firsthStart: Boolean = true

    override fun getFirsthStart(): Boolean {
        return firsthStart
    }

    override fun setFirsthStart(firsthStart: Boolean) {
        this.firsthStart = firsthStart
    }

    private var lng: Double? = availability.lng


    private var lat: Double? = availability.lat

    override fun getLng(): Double? {
        return availability.lng
    }

    override fun getLat(): Double? {
        return availability.lat
    }

    private var icon: APIIcon? = availability.icon

    override fun getIcon(): APIIcon? {
        return availability.icon
    }

    override fun setPersonal(isPersonal: Boolean) {
        availability.personal = (availability.personal ?: APIShopPersonal()).apply { is_current = isPersonal }
    }

    override fun refreshShort(uiPic: VioletImageView?, uiName: TextView?, uiAddress: TextView?) {
        uiPic?.run {
            refreshPic(this, availability.icon, availability.img)
        }
        // Same precedence as getName, but without the orEmpty() fallback on name.
        uiName?.run { text = availability.type_name ?: availability.name }
        uiAddress?.run { text = availability.address.orEmpty() }
    }

    /**
     * Only type and availability are parcelled. On restore, firsthStart starts again as true and
     * the init block runs doTimeFix on the read availability.
     */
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
     * Equality and the hash depend only on availability, so they also reflect any favorite or
     * personal flag set through this wrapper.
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
