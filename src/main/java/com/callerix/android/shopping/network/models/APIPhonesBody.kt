/*
 * Request body with a non-null, mutable list of phone strings under the key phones.
 */
package com.callerix.android.shopping.network.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class APIPhonesBody(
        @Expose
        @SerializedName("phones")
        val phones: MutableList<String>
)
