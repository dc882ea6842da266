@file:JvmName("APIDeliveryAddressKt")

package com.callerix.android.shopping.models.v2.delivery

// Keeps the last two comma-separated parts; if the address mentions an entrance
// ("подъезд"), the trailing part is dropped and the two before it are used.
fun String.addressShortify(): String {
    val parts = this.split(',')
    if (indexOf("подъезд") < 0) {
        if (parts.size >= 2)
            // Parts keep their leading spaces and are joined directly: "City, Street, 5" gives "
            // Street 5".
            return parts[parts.size - 2] + parts[parts.size - 1]
    }

    // With fewer than three parts, the whole string is returned unchanged.
    return if (parts.size >= 3) {
        parts[parts.size - 3] + parts[parts.size - 2]
    } else this
}
