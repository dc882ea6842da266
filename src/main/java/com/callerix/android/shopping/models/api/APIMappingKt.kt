/*
 * Stores and reads one APIMapping in a Bundle under a fixed private key, so writer and reader
 * always match.
 */
@file:JvmName("APIMappingKt")

package com.callerix.android.shopping.models.api

import android.os.Bundle

private const val KEY_API_MAPPING = "key.apimapping"

fun Bundle.putAPIMapping(item: APIMapping) = apply {
    putParcelable(KEY_API_MAPPING, item)
}

fun Bundle.getAPIMapping(): APIMapping? {
    return getParcelable(KEY_API_MAPPING)
}

fun APIMapping.toBundle() = Bundle().putAPIMapping(this)
