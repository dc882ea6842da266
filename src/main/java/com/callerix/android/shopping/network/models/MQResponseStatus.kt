/*
 * Maps the numeric response status codes: 0 is OK and -1 is ERROR.
 */
package com.callerix.android.shopping.network.models

enum class MQResponseStatus(val value: Int) {
    OK(0),
    ERROR(-1)
}
