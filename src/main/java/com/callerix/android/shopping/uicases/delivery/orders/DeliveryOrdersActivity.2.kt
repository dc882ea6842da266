package com.callerix.android.shopping.uicases.delivery.orders

import android.os.Bundle

private const val KEY_VIOLET_ACTIVITY_TYPE = "key.violet.activity.type"

/**
 * Returns null when the bundle holds no type under this key.
 */
fun Bundle.getVioletActivityType(): String? = getString(KEY_VIOLET_ACTIVITY_TYPE)

fun Bundle.putVioletActivityType(type: String?) = apply { putString(KEY_VIOLET_ACTIVITY_TYPE, type) }
