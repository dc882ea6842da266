/*
 * Gson model for a loyalty card: its number, type and partner, optional name and image, and demo
 * flags. The findFormatForType extension chooses the barcode format used to encode the card, and
 * it returns CODE_128 for every card regardless of type_id.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.zxing.BarcodeFormat

data class APILoyaltyCard(

        @Expose
        @field:SerializedName(value = "number")
        val number: String,

        @Expose
        @field:SerializedName(value = "type_id")
        val type_id: Int,

        @Expose
        @field:SerializedName(value = "partner_id")
        val partnerId: Int,

        @Expose
        @field:SerializedName(value = "name")
        val name: String? = null,

        @Expose
        @field:SerializedName(value = "img")
        val img: String? = null,

        @Expose
        @field:SerializedName(value = "is_demo")
        val isDemo: Boolean? = null,

        @Expose
        @field:SerializedName(value = "demo_expires_at")
        val demoExpiresAt: Double? = null
)

/**
 * Always returns CODE_128, since neither type_id nor any other field is consulted.
 */
fun APILoyaltyCard.findFormatForType() : BarcodeFormat {
    return BarcodeFormat.CODE_128
}
