/*
 * Writes each corner radius twice, as x and y, into slots 0–7 in the order top-left, top-right,
 * bottom-left, bottom-right.
 */
package com.callerix.android.shopping.extensions

fun FloatArray.setRadiusese(
    topLeft: Float = 0f,
    topRight: Float = 0f,
    bottomLeft: Float = 0f,
    bottomRight: Float = 0f
) {
    this[0] = topLeft
    this[1] = topLeft
    this[2] = topRight
    this[3] = topRight
    this[4] = bottomLeft
    this[5] = bottomLeft
    this[6] = bottomRight
    this[7] = bottomRight
}
