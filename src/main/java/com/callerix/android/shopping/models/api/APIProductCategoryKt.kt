/*
 * orEmpty returns the receiver, or if it is null a new placeholder category built from zero,
 * empty-string and null arguments, so callers never get null.
 */
@file:JvmName("APIProductCategoryKt")

package com.callerix.android.shopping.models.api

private const val KEY = "key.product.category"

fun APIProductCategory?.orEmpty(): APIProductCategory =
    this ?: APIProductCategory(0, null, "", "", null, null, 0.0, null, null, null, null, null)
