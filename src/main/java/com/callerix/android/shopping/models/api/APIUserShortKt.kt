/*
 * Builds display names from an APIUserShort that may lack names, and replaces a null user with an
 * empty id-0 user.
 */
package com.callerix.android.shopping.models.api

val APIUserShort.fullname: String
    get() = "${firstName ?: ""} ${lastName ?: ""}"

val APIUserShort.fullnameShort: String
    get() = "${firstName ?: ""} ${lastName?.firstOrNull()?.let { "$it." } ?: ""}"

fun APIUserShort?.orEmpty() = this ?: APIUserShort(0, null, null, null, null, false)
