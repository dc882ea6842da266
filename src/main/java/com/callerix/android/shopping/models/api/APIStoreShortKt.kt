/*
 * Widens an APIStoreShort into an APIStore by position: location and icon pass through, type_name
 * and type_id fill the type slots, and every other slot is null.
 */
package com.callerix.android.shopping.models.api

internal fun APIStoreShort.toAPIStore(): APIStore {
    return APIStore(
        id, null, name, address, type_name, type_id, location, null, null, null, icon,
        null, null, null, null, null
    )
}
