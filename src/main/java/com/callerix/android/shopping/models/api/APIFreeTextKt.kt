/*
 * Wraps a free-text entry as a list item state with quantity 1, the product id from meta or 0, and
 * other fields zeroed, false or null.
 */
package com.callerix.android.shopping.models.api

fun APIFreeText.toAPIListItemState(): APIListItemState {
    return APIListItemState(
            product_id = meta?.product_id ?: 0,
            quantity = 1f,
            freetext = this, tenant_id = 0, amount = 0f, currency = null, is_conflict = false,
            is_marked = false, ts = 0.0, item = null, changed_by = null
    )
}
