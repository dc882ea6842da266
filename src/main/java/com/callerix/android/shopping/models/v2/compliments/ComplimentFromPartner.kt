/*
 * Mutable holder for one partner compliment: text and date strings, an optional percent, front and
 * back images in both APIImage and Drawable form, and bonus and QR code strings.
 */
package com.callerix.android.shopping.models.v2.compliments

import android.graphics.drawable.Drawable
import com.callerix.android.shopping.models.api.APIImage

/**
 * String fields default to empty, all others to null.
 */
data class ComplimentFromPartner(
    var name:                  String?   = "",
    var percent:               Float?    = null,
    var description:           String?   = "",
    var expiration_date:       String?   = "",
    var begin_date:            String?   = "",
    var api_image_front:       APIImage? = null,
    var api_image_back:        APIImage? = null,
    var image_front:           Drawable? = null,
    var image_back:            Drawable? = null,

    var bonus_code:            String?   = "",
    var qr_code:               String?   = "",

)
