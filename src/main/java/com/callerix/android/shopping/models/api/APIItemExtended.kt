/*
 * Models one shopping item received from the API and lets it travel between Android components as
 * a Parcelable. writeToParcel flattens every field into a Parcel in a fixed order, and the
 * secondary constructor, reached through CREATOR, reads them back in that same order into the
 * primary constructor. Nested objects and the layout list are parcelled through their own class
 * loaders or CREATORs. Extension functions add a shallow copy, a null-to-default fallback, colour
 * parsing and a consumption string that rescales small quantities.
 */
package com.callerix.android.shopping.models.api

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.text.DecimalFormat

/**
 * Every constructor parameter has a default, so APIItemExtended() builds an empty item with id 0.
 * Gson reads isInSelectedStore from the JSON key in_selected_store, and the other fields by their
 * own names.
 */
class APIItemExtended(
        var id: Int = 0,
        var product_id: Int = 0,
        var color: String = "",
        var name: String = "",

        var measure_unit: String? = null,
        var measure_step: Float? = null,
        var consumption_unit: String? = null,
        var consumption_step: Float = 1.0f,
        var consumption_quantity: Float = 0.0f,
        var product_consumption_unit: String? = null,
        var product_consumption_step: Float = 1.0f,

        var rate: Float = 0.0f,
        var votes: Int = 0,

        var dim: APIItemDimension? = null,
        var img: APIImage? = null,
        var flags: APIItemFlags? = null,

        var category_order: Float = 0.0f,
        var category_id: Int = 0,

        var currency: String? = null,

        var personal: APIItemPersonal? = null,

        var tenant: APIItemTenantData? = null,
        @Suppress("unused")
        @SerializedName("in_selected_store")
        var isInSelectedStore: Boolean = false,
        @Suppress("unused")
        var is_active: Boolean = true,
        @Suppress("unused")
        var current_store_data: APIItemStoreData? = null,
        @Suppress("unused")
        var best_store_data: APIItemStoreData? = null,
        var is_weight: Boolean = false,
        var is_piece: Boolean = false,
        var layout: List<APIItemLayout>? = null,
        var barcode_weight: Float? = null,
        var weight: Float? = null,
        var relation_type: String? = null,
        var ref_product: String? = null,
        var source: String? = null,
        var product_name: String? = null,
        var sku: String? = null
) : Parcelable {
    // Identity is the id alone: two items with different names or quantities but the same id
    // compare equal. The javaClass check makes null and objects of other types unequal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as APIItemExtended

        return id == other.id
    }

    // Returns id so that hashCode agrees with equals, and items in a HashSet or map keys collapse
    // by id.
    override fun hashCode(): Int {
        return id
    }

    override fun describeContents(): Int {
        return 0
    }

    // The write order here is a contract with the Parcel constructor below. Adding, removing or
    // reordering a field on one side without the other shifts every later read. Nullable Floats go
    // through writeValue so that null survives the round trip, while non-null floats use
    // writeFloat.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.id)
        dest.writeInt(this.product_id)
        dest.writeString(this.color)
        dest.writeString(this.name)
        dest.writeString(this.measure_unit)
        dest.writeValue(this.measure_step)
        dest.writeString(this.consumption_unit)
        dest.writeFloat(this.consumption_step)
        dest.writeFloat(this.consumption_quantity)
        dest.writeString(this.product_consumption_unit)
        dest.writeFloat(this.product_consumption_step)
        dest.writeFloat(this.rate)
        dest.writeInt(this.votes)
        dest.writeParcelable(this.dim, 0)
        dest.writeParcelable(this.img, 0)
        dest.writeParcelable(this.flags, 0)
        dest.writeFloat(this.category_order)
        dest.writeInt(this.category_id)
        dest.writeString(this.currency)
        dest.writeParcelable(this.personal, 0)
        dest.writeParcelable(this.tenant, 0)
        // Booleans are stored as the ints 1 or 0 and decoded on the read side by comparing with 1.
        dest.writeInt((if (this.isInSelectedStore) 1 else 0))
        dest.writeInt((if (this.is_active) 1 else 0))
        dest.writeParcelable(this.current_store_data, 0)
        dest.writeParcelable(this.best_store_data, 0)
        dest.writeInt((if (this.is_weight) 1 else 0))
        dest.writeInt((if (this.is_piece) 1 else 0))
        // writeTypedList records a null list distinctly, so createTypedArrayList returns null for
        // it. Otherwise it returns a list rebuilt through APIItemLayout.CREATOR.
        dest.writeTypedList(this.layout)
        dest.writeValue(this.barcode_weight)
        dest.writeValue(this.weight)
        dest.writeString(this.relation_type)
        dest.writeString(this.ref_product)
        dest.writeString(this.source)
        dest.writeString(this.product_name)
        dest.writeString(this.sku)
    }

    // Reads the fields in exactly the order writeToParcel wrote them. color and name fall back to
    // an empty string when the Parcel held null, which keeps both non-null.
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt(),
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString(),
            source.readValue(Float::class.java.classLoader) as Float?,
            source.readString(),
            source.readFloat(),
            source.readFloat(),
            source.readString(),
            source.readFloat(),
            source.readFloat(),
            source.readInt(),
            source.readParcelable(APIItemDimension::class.java.classLoader),
            source.readParcelable(APIImage::class.java.classLoader),
            source.readParcelable(APIItemFlags::class.java.classLoader),
            source.readFloat(),
            source.readInt(),
            source.readString(),
            source.readParcelable(APIItemPersonal::class.java.classLoader),
            source.readParcelable(APIItemTenantData::class.java.classLoader),
            1 == source.readInt(),
            1 == source.readInt(),
            source.readParcelable(APIItemStoreData::class.java.classLoader),
            source.readParcelable(APIItemStoreData::class.java.classLoader),
            1 == source.readInt(),
            1 == source.readInt(),
            source.createTypedArrayList(APIItemLayout.CREATOR),
            source.readValue(Float::class.java.classLoader) as Float?,
            source.readValue(Float::class.java.classLoader) as Float?,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    // Android's Parcelable machinery looks up CREATOR as a static field, hence @JvmField. newArray
    // yields an array of nulls of the requested size.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APIItemExtended> = object : Parcelable.Creator<APIItemExtended> {
            override fun createFromParcel(source: Parcel): APIItemExtended = APIItemExtended(source)
            override fun newArray(size: Int): Array<APIItemExtended?> = arrayOfNulls(size)
        }

    }
}

/**
 * Builds a new item from the same field values, but nested objects and the layout list are shared
 * references. Mutating personal or layout through the copy therefore also changes the original.
 */
fun APIItemExtended.copy(): APIItemExtended = APIItemExtended(
        id,
        product_id,
        color,
        name,
        measure_unit,
        measure_step,
        consumption_unit,
        consumption_step,
        consumption_quantity,
        product_consumption_unit,
        product_consumption_step,
        rate,
        votes,
        dim,
        img,
        flags,
        category_order,
        category_id,
        currency,
        personal,
        tenant,
        isInSelectedStore,
        is_active,
        current_store_data,
        best_store_data,
        is_weight,
        is_piece,
        layout,
        barcode_weight,
        weight,
        relation_type,
        ref_product,
        source,
        product_name,
        sku
)

/**
 * Gives a default item with id 0 and empty name and color when the receiver is null, so callers
 * can chain without null checks.
 */
fun APIItemExtended?.orEmpty(): APIItemExtended = this ?: APIItemExtended()

/**
 * Returns -1 for an empty color. Otherwise it adds a leading '#' when missing, so "ff0000" and
 * "#ff0000" parse the same. Color.parseColor throws IllegalArgumentException for text it cannot
 * parse, and nothing here catches it.
 */
fun APIItemExtended.parseColor(): Int {
    if (color.isEmpty()) {
        return -1
    }
    return Color.parseColor(if (color[0] == '#') color else "#$color")
}

// Formats the consumption amount, switching to a smaller unit for fractional quantities
fun APIItemExtended.consumption(): String {
    // unit may be swapped for a smaller label below, and factor rescales the quantity to match
    // that label.
    var unit = consumption_unit
    val quantity = consumption_quantity
    // A null unit yields an empty string whatever the quantity.
    if (unit != null) {
        var factor = 1.0f
        when (unit) {
            "\u043a\u0433" -> {
                val d = quantity.toDouble()
                // In this branch, 0.25 is multiplied by 1000 and shown as 250 with the replacement
                // label. Values in (0, 0.001) take factor 1,000,000 and a third label. Zero,
                // negatives and values of 1 or more keep factor 1 and the original unit.
                if (d >= 0.001 && d < 1.0) {
                    unit = "\u0433"
                    factor = 1000.0f
                } else if (d > 0.0 && d < 0.001) {
                    factor = 1000000.0f
                    unit = "\u043c\u0433"
                }
            }
            "\u043b" -> {
                val d = quantity.toDouble()
                // Any quantity strictly between 0 and 1 is multiplied by 1000, so 0.5 becomes 500
                // with the replacement label. Zero and values of 1 or more are left unchanged.
                if (d > 0.0 && d < 1.0) {
                    unit = "\u043c\u043b"
                    factor = 1000.0f
                }
            }
        }
        // DecimalFormat() uses the default locale's separators and grouping, so the same quantity
        // may print differently across devices. Whole results such as 2.0 print without a
        // separator, as "2".
        val format = DecimalFormat()
        format.isDecimalSeparatorAlwaysShown = false
        // Units other than the two handled cases print the raw quantity, then a space, then the
        // unit unchanged.
        return format.format(quantity * factor) + " " + unit
    }
    return ""
}
