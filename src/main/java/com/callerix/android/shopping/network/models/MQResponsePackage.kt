/*
 * Package response carrying its id, status, ts value and per-message results.
 */
package com.callerix.android.shopping.network.models

class MQResponsePackage(
    val id: Long?,

    val status: Int?,

    val ts: Double?,

    val messages: List<MQResponseMessage>?
)
