/*
 * Response holding only a phone number, read from the JSON key phone.
 */
package com.callerix.android.shopping.network.models

import com.google.gson.annotations.SerializedName

class APICodeResponse(
        @SerializedName("phone")
        val phone: String? = null
)
