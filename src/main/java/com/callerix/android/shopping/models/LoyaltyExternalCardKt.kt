/*
 * Converts API and personal card models into LoyaltyExternalCard and stores lists of them in a
 * Bundle under one fixed key. Either conversion returns null when the source has no number. API
 * cards default missing flags to false, while a personal card is always marked activated and
 * current.
 */
package com.callerix.android.shopping.models

import android.os.Bundle

import com.callerix.android.shopping.models.api.APIExternalCard
import com.callerix.android.shopping.models.personalcards.LoyaltyCard

private const val KEY_ARR = "key.ex.card.list"

fun APIExternalCard.toExternalCard(): LoyaltyExternalCard? =  this.number?.let {
    LoyaltyExternalCard(
        activated = this.activated ?: false,
        number = it,
        blocked = this.blocked ?: false,
        can_block = this.can_block ?: false,
        can_replace = this.can_replace ?: false,
        current = false
    )
}

fun LoyaltyCard.toExternalCard(): LoyaltyExternalCard? =  this.number?.let {
    LoyaltyExternalCard(
        activated = true,
        number = it,
        blocked = false,
        can_block = false,
        can_replace = false,
        current = true
    )
}

fun Bundle.putExternalCards(item: List<LoyaltyExternalCard>) = this.apply {
    // Copied into an ArrayList because putParcelableArrayList accepts only that type.
    val list = ArrayList(item)
    this.putParcelableArrayList(KEY_ARR, list)
}

/**
 * Yields null when nothing was stored under the key.
 */
fun Bundle.getExternalCards() = this.getParcelableArrayList<LoyaltyExternalCard>(KEY_ARR)

fun List<LoyaltyExternalCard>.toBundle() = Bundle().putExternalCards(this)
