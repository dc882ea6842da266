package com.callerix.android.shopping.utils

// Logging output is disabled; this is a no-op.
private fun _logError(tag: String, msg: String? = "", throwable: Throwable? = null) {
}

const val APP_TAG = "VLET_"

/**
 * The tag is the receiver's runtime simple class name. Nothing is emitted, because _logError is
 * empty.
 */
fun Any.logError(msg: String? = null, throwable: Throwable? = null) {
    val tag = javaClass.simpleName
    _logError(tag, msg, throwable)
}

fun Any.logError(tag: String, msg: String? = null, throwable: Throwable? = null) {
    _logError(tag, msg, throwable)
}

// Logging output is disabled; this is a no-op.
private fun _logDebug(tag: String, msg: String? = "", throwable: Throwable? = null) {
}

fun Any.logDebug(msg: String? = null, throwable: Throwable? = null) {
    val tag = javaClass.simpleName
    _logDebug(tag, msg, throwable)
}

fun logDebug(tag: String, msg: String, throwable: Throwable? = null) {
    _logDebug(tag, msg, throwable)
}
