/*
 * Gson wrapper that maps the products JSON key to a list of products.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class APIBaseProductsList(
    @SerializedName("products") @Expose var list: List<APIProduct>
)
