package com.callerix.android.shopping.models.api

/**
 * Fallback product with id 0, empty name and unit, and no image.
 */
fun APIProduct?.orEmpty(): APIProduct = this ?: APIProduct(0, 0, "", null, "", 0f, null, 0.0, null, null)
