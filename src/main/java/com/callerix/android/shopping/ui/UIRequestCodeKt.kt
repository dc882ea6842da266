/*
 * Stores and reads a request code in a `Bundle` under one private key. A missing key returns
 * `defVal`, which defaults to -1.
 */
@file:JvmName("UIRequestCodeKt")

package com.callerix.android.shopping.ui

import android.os.Bundle

private const val KEY_RCCODE = "key.act.rccode"

/**
 * Returns the same `Bundle` so the call can be chained.
 */
fun Bundle.putRCCode(rcCode: Int): Bundle {
    putInt(KEY_RCCODE, rcCode)
    return this
}

fun Bundle.getRCCode(defVal: Int = -1): Int {
    return getInt(KEY_RCCODE, defVal)
}
