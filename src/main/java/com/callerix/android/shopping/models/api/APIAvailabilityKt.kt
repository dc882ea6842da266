/*
 * Helpers that move an APIAvailability through Intent extras and Bundles under one shared key,
 * plus a conversion from null to a placeholder.
 */
@file:JvmName("APIAvailabilityKt")

package com.callerix.android.shopping.models.api

import android.content.Intent
import android.os.Bundle

private const val _KEY: String = "key.apiav"

/**
 * Turns null into a placeholder with id, distance, amount, coverage and sort_order at 0, booleans
 * false, and everything else null.
 */
fun APIAvailability?.orEmpty(): APIAvailability {
    return this ?: APIAvailability(0, null, null, null, null, null, null, null, null, null, null, null, null, false, false, null, 0f, 0f, 0, 0f, false, null, null, null)
}

fun Intent.putApiAvailability(item: APIAvailability): Intent {
    return putExtra(_KEY, item)
}

fun Intent.getApiAvailability(): APIAvailability? {
    return getParcelableExtra(_KEY)
}

fun Bundle.putAPIAvailability(item: APIAvailability): Bundle {
    putParcelable(_KEY, item)
    return this
}

fun Bundle.getAPIAvailability(): APIAvailability? {
    return getParcelable(_KEY)
}

fun APIAvailability.toBundle(): Bundle = Bundle().putAPIAvailability(this)
