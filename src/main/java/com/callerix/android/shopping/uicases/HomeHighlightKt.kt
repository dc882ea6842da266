/*
 * Puts a HomeHighlight into an Intent extra as its ordinal and reads it back, so sender and reader
 * rely on the same enum order.
 */
@file:JvmName("HomeHighlightKt")

package com.callerix.android.shopping.uicases

import android.content.Intent

private const val KEY_HOME_HIGHLIGHT = "key.home.highlight"

fun Intent.putHomeHighlight(highlight: HomeHighlight) = apply {
    // apply returns the same Intent, so calls can be chained.
    putExtra(KEY_HOME_HIGHLIGHT, highlight.ordinal)
}

/**
 * -1 marks an absent extra and yields null.
 */
fun Intent.getHomeHighlight(): HomeHighlight? {
    val ordValue = getIntExtra(KEY_HOME_HIGHLIGHT, -1)
    return if (ordValue == -1) null else HomeHighlight.values()[ordValue]
}
