/*
 * Plain holder for one comment's rating, timestamp, plain and HTML text, and user.
 */
package com.callerix.android.shopping.models.api

data class APIComment(val uuid: String?, val is_my: Boolean?, val rate: Float?, val ts: Double?, val message: String?, val html_message: String?, val user: APIUserShort?)
