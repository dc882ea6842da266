/*
 * Error reply pairing a nullable numeric code with a nullable error text.
 */
package com.callerix.android.shopping.network.models

class BVErrorMessage(
    val code: Int?,
    val error: String?
)
