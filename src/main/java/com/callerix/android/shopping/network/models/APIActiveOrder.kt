/*
 * Active order id and numeric state. JSON keys match the property names.
 */
package com.callerix.android.shopping.network.models

data class APIActiveOrder(
        val id: Int? = null,
        val state: Int? = null
)
