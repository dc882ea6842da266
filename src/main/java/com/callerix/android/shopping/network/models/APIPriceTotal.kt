/*
 * Pairs an amount with a count, both mapped from same-named JSON keys and null by default.
 */
package com.callerix.android.shopping.network.models

import com.google.gson.annotations.SerializedName

data class APIPriceTotal(

    @SerializedName("amount")
    val amount: Double? = null,

    @SerializedName("count")
    val count: Int? = null
)
