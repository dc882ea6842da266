/*
 * Turns the color string into an Android color int, adding '#' when missing.
 */
package com.callerix.android.shopping.models.api

import android.graphics.Color

fun APIFreeTextMeta.parseColor(): Int? {
    val colorString = color
    return if (colorString != null) Color.parseColor(if (colorString[0] == '#') colorString else "#$colorString") else null
}
