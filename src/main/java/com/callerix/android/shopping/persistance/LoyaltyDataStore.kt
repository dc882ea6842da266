/*
 * Declares the loyalty store contract and adds card checks that search only the in-memory
 * memoryCardList by exact number; instance creates a new LoyaltyDataImpl on each call.
 */
package com.callerix.android.shopping.persistance

import android.content.Context

import com.callerix.android.shopping.models.LoyaltyExternalCard

interface LoyaltyDataStore {
    var loyaltyData: LoyaltyData
    var memoryCardList: List<LoyaltyExternalCard>

    fun edit(block: LoyaltyData.() -> Unit)

    fun clear()

    fun isMineCard(card: String): Boolean {
        return memoryCardList.any { it.number == card }
    }

    /**
     * A card missing from the list counts as not blocked.
     */
    fun isCardBlocked(card: String): Boolean {
        return memoryCardList.find { it.number == card }?.blocked ?: false
    }

    companion object {
        fun instance(context: Context): LoyaltyDataStore {
            return LoyaltyDataImpl(context)
        }
    }
}
