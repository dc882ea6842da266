package com.callerix.android.shopping.models.personalcards

import com.callerix.android.shopping.models.Typed
import com.callerix.android.shopping.persistance.CurrentUser

data class LoyaltyInfo(var user: CurrentUser,
                       var card: LoyaltyCard?,
                       var bonuses: Float,
                       override var type: Int = 0) : Typed {
    /**
     * Runs block only when a card is set; otherwise nothing runs and the result is null.
     */
    inline fun withCard(block :(LoyaltyCard)-> Unit) =
        card?.let { block(it) }

    // type is left out of equality and hashing
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LoyaltyInfo

        if (user != other.user) return false
        if (card != other.card) return false
        if (bonuses != other.bonuses) return false

        return true
    }

    /**
     * Uses the same three fields as equals, so infos differing only in type hash alike.
     */
    override fun hashCode(): Int {
        var result = user.hashCode()
        result = 31 * result + (card?.hashCode() ?: 0)
        result = 31 * result + bonuses.hashCode()
        return result
    }

}
