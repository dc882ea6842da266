package com.callerix.android.shopping.models.api.mock

/**
 * Placeholder product with id 0 and no goods, so callers never get null.
 */
fun MockAPIAbstractProduct?.orEmpty(): MockAPIAbstractProduct = this ?: MockAPIAbstractProduct()
