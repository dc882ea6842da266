/*
 * Stores and reads an AProductWrapper in a Bundle under one private key.
 */
package com.callerix.android.shopping.models.wrappers

import android.os.Bundle
import com.callerix.android.shopping.models.api.mock.MockAPIAbstractProduct

fun AProductWrapper?.orEmpty(): AProductWrapper = this ?: AProductWrapper(0, MockAPIAbstractProduct())

fun Bundle.putAbstractProduct(prod: AProductWrapper): Bundle = apply { putParcelable(KEY_ABSTRACT_PRODUCT, prod) }
/**
 * A missing entry yields an empty wrapper with type 0 rather than null.
 */
fun Bundle.getAbstractProduct(): AProductWrapper = getParcelable<AProductWrapper>(KEY_ABSTRACT_PRODUCT).orEmpty()

fun AProductWrapper.toBundle(): Bundle = Bundle().putAbstractProduct(this)

private const val KEY_ABSTRACT_PRODUCT = "key.abstr.product"
