/*
 * Holds a package id with its event messages; both are nullable.
 */
package com.callerix.android.shopping.network.models

class MQPackageEvent(id: Long?, messages: List<MQMessageEvent>?) {

    val id: Long? = id

    val messages: List<MQMessageEvent>? = messages
}
