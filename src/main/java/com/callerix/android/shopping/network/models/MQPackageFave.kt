/*
 * Holds a package id with its favorite messages; both are nullable.
 */
package com.callerix.android.shopping.network.models

class MQPackageFave(id: Long?, messages: List<MQMessageFave>?) {

    val id: Long? = id

    val messages: List<MQMessageFave>? = messages
}
