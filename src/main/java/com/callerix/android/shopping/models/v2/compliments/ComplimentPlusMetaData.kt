/*
 * Plain data holder of an optional compliment entry: type, item id, percent, description and
 * expiration text.
 */
package com.callerix.android.shopping.models.v2.compliments

data class ComplimentPlusMetaData(
    val type: String? = "",
    val item_id: Int? = null,
    val percent: Float? = null,
    val description: String? = "",
    val expiration_date: String? = ""
)
