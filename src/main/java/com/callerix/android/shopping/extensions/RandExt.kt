/*
 * Builds a random string of len characters, each picked uniformly from saltStr using the receiver
 * Random.
 */
package com.callerix.android.shopping.extensions

import java.util.Random

fun Random.nextString(
        len: Int,
        saltStr:String="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"): String{
    val chars = saltStr.toCharArray()
    val sb = StringBuilder(len)
    (0 until len).forEach { sb.append(chars[this.nextInt(chars.size)]) }
    return sb.toString()
}
