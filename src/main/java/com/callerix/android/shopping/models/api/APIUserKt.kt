/*
 * Converts an APIUser into two other shapes: a compact APIUserShort summary, and a CurrentUser
 * filled field by field on top of a new empty map.
 */
package com.callerix.android.shopping.models.api

import com.callerix.android.shopping.persistance.CurrentUser

fun APIUser.toAPIUserShort() =
    APIUserShort(
        id = id.toInt(),
        firstName = firstName,
        lastName = lastName,
        middleName = null,
        img = img
    )

/*
  APIUser -> CurrentUser
 */
fun APIUser.toCurrentUser(): CurrentUser =
    CurrentUser(mutableMapOf()).apply {
        idUser = this@toCurrentUser.id.toInt()
        firstName = this@toCurrentUser.firstName ?: ""
        lastName = this@toCurrentUser.lastName ?: ""
        // birthDate is assigned only when the API supplies one; otherwise the CurrentUser keeps
        // its own value.
        this@toCurrentUser.birthDate?.let { birthDate = it }
        // For example, country code "7" with phone "9001234567" gives "+79001234567", while a
        // non-numeric code yields the bare phone.
        phone = buildString {
            // Prefix "+code" only when the country code is numeric
            append(this@toCurrentUser.countryCode?.takeIf { it.toIntOrNull() != null }?.let { "+$it" } ?: "")
            append(this@toCurrentUser.phone ?: "")
        }
        countryCode = this@toCurrentUser.countryCode ?: ""
        imagePath = this@toCurrentUser.img?.path
        uuid = this@toCurrentUser.uuid
        ssoId = this@toCurrentUser.ssoId
        gender = this@toCurrentUser.gender
        picUrl = this@toCurrentUser.img?.toFullUrl() ?: ""
    }
