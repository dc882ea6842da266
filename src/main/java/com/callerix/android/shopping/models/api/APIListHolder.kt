/*
 * Holds one deserialized list-style response: the main item list, an optional paginator and
 * category, suggestions, and further lists of receipts, delivery orders, bonus days and partner
 * compliments. Gson binds each property to its JSON key through the field-level annotations, so
 * callers read whichever lists the endpoint filled.
 */
package com.callerix.android.shopping.models.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.callerix.android.shopping.models.v2.compliments.ComplimentFromPartner
import com.callerix.android.shopping.models.v2.compliments.ComplimentPlusDayData
import com.callerix.android.shopping.models.v2.delivery.APIDeliveryOrderShort
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoReceiptsHistory

/**
 * The item list is read from either "item_list" or "result", so responses that use either key fill
 * the same property.
 */
class APIListHolder(
        @Expose
        @field:SerializedName(value = "item_list", alternate = ["result"])
        var itemList: List<APIItemExtended>,

        @Expose
        @field:SerializedName("paginator")
        var paginator: APIPaginator?,

        @Expose
        @field:SerializedName("category")
        var category: APIProductCategory?,

        @field:SerializedName("suggestions")
        @Expose
        var suggestions: List<APIItemExtended>?,


        @field:SerializedName("receipts")
        val receipts: List<ScanNGoReceiptsHistory>?,

        @field:SerializedName("orders")
        val orders: List<APIDeliveryOrderShort>?,

        @field:SerializedName("bonus_list")
        @Expose
        var bonus_list: List<ComplimentPlusDayData>,

        @field:SerializedName("partners_list")
        @Expose
        var partners_list: List<ComplimentFromPartner>
)
