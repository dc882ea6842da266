/*
 * Stores a LoyaltyCard in a Bundle under one shared key and converts between LoyaltyCard and
 * APILoyaltyCard.
 */
package com.callerix.android.shopping.models.personalcards

import android.os.Bundle

import com.callerix.android.shopping.extensions.toRawCardNumber
import com.callerix.android.shopping.models.api.APILoyaltyCard
import com.callerix.android.shopping.models.api.findFormatForType

private const val KEY = "key.bcode.card"

fun Bundle.putCardData(item: LoyaltyCard) = apply {
    putParcelable(KEY, item)
}

fun Bundle.getCardData(): LoyaltyCard? = getParcelable(KEY)

fun LoyaltyCard.toBundle(): Bundle = Bundle().putCardData(this)

fun LoyaltyCard.toAPIPartnerCard() = APILoyaltyCard(number, typeId, partnerId, name, remotePath, isDemo, demoExpiresAt)

/**
 * Returns null unless the raw card number parses as a Long; the local path starts empty, img
 * becomes remotePath and a null isDemo becomes false.
 */
fun APILoyaltyCard.toCardData(): LoyaltyCard? {
    return number.toRawCardNumber()
            .toLongOrNull()
            ?.let { LoyaltyCard(number, findFormatForType(), "", type_id, partnerId, img, name, isDemo?.let { this.isDemo} ?:run {false}, demoExpiresAt) }

}
