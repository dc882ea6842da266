package com.callerix.android.shopping.models.api

/**
 * A missing meta or product_id maps to product id 0, and quantity always starts at 1.
 */
fun APIFreeText.toAPIListItemState(): APIListItemState {
    return APIListItemState(
            product_id = meta?.product_id ?: 0,
            quantity = 1f,
            defaultFreeText = this
    )
}
