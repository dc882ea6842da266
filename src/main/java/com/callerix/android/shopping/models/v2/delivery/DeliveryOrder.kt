/*
 * Converts order requests into Gson JsonObjects and maps a JsonObject back into an APIUser.
 * APIOrderRequest.toJson writes only non-null fields, passes location to that type's own toJson
 * and each line to APIOrderRequestLine.toJson, then gathers the lines with toJsonArray. toAPIUser
 * reads fields through the safe getters and fills the remaining constructor slots with fixed
 * values.
 */
package com.callerix.android.shopping.models.v2.delivery

import com.google.gson.JsonObject
import com.callerix.android.shopping.extensions.getAsObjectSafe
import com.callerix.android.shopping.extensions.getAsStringSafe
import com.callerix.android.shopping.extensions.toJsonArray
import com.callerix.android.shopping.models.api.APIImage
import com.callerix.android.shopping.models.api.APIUser
import com.callerix.android.shopping.models.api.toAPIStoreShortBase
import com.callerix.android.shopping.models.api.toJson

fun APIOrderRequest.toJson(): JsonObject =
        JsonObject().apply {
            // Inside apply, this is the new JsonObject, so the request is reached through the
            // this@toJson label; a null field adds no key.
            this@toJson.address?.let{addProperty("address", it)}
            this@toJson.location?.let{add("location", it.toJson()) }
            this@toJson.dt?.let{ addProperty("dt", it)}
            this@toJson.tm?.let{addProperty("tm", it)}
            this@toJson.store_id?.let{addProperty("store_id", it)}
            this@toJson.type?.let{addProperty("type", it)}
            this@toJson.comment?.let{addProperty("comment", it)}
            this@toJson.lines?.let{add("lines", it.map { it.toJson() }.toJsonArray()) }
            this@toJson.substitute_type?.let{addProperty("substitute_type", it)}
        }

fun APIOrderRequestLine.toJson(): JsonObject =
        JsonObject().apply {
            // Unlike the request mapper, all three keys are written every time.
            addProperty("item_id", this@toJson.item_id)
            addProperty("quantity", this@toJson.quantity)
            addProperty("ref_id", this@toJson.ref_id)
        }

/**
 * The id is fixed at 0L and unread parameters get null; img is always an APIImage, whose path is
 * null when the img object or its path is absent.
 */
fun JsonObject.toAPIUser(): APIUser =
        APIUser(
                0L,
                firstName = this.getAsStringSafe("first_name"),
                lastName = this.getAsStringSafe("last_name"),
                countryCode = this.getAsStringSafe("country_code"),
                img = APIImage( this.getAsObjectSafe("img")?.getAsStringSafe("path") ),
                phone = this.getAsStringSafe("phone"),
                null,
                null,
                null,
                null,
                null,
                store = this.getAsObjectSafe("store")?.toAPIStoreShortBase()
        )
