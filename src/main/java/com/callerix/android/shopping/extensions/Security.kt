/*
 * Hashes the string's UTF-8 bytes with SHA-256 and returns a 64-character lowercase hex digest,
 * high nibble first.
 */
package com.callerix.android.shopping.extensions

import java.security.MessageDigest

fun String.sha256(): String {
    val bytes = MessageDigest.getInstance("SHA-256").digest(this.toByteArray())
    val result = StringBuilder(bytes.size * 2)

    bytes.forEach {
        val i = it.toInt()
        result.append("0123456789abcdef"[i shr 4 and 0x0f])
        result.append("0123456789abcdef"[i and 0x0f])
    }

    return result.toString()
}
