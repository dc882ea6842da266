/*
 * Per-message response entry pairing a uuid with a status and an optional error.
 */
package com.callerix.android.shopping.network.models

class MQResponseMessage(
    val uuid: String?,

    val status: Int?,

    val error: BVErrorMessage?
)
