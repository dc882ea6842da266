/*
 * Holds a package id with its recipe favorite messages; both are nullable.
 */
package com.callerix.android.shopping.network.models

class MQPackageRecipeFave(id: Long?, messages: List<MQMessageRecipeFave>?) {

    val id: Long? = id

    val messages: List<MQMessageRecipeFave>? = messages
}
