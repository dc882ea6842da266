/*
 * Caches one LoyaltyData in memory, built from the "loyalty_registration" preferences on first
 * read and written back to them on every set or edit. The card list is held only in memory, and
 * clear empties both caches and the preference file.
 */
package com.callerix.android.shopping.persistance

import android.content.Context
import android.content.SharedPreferences

import com.callerix.android.shopping.models.LoyaltyExternalCard

internal class LoyaltyDataImpl(val context: Context) : LoyaltyDataStore {

    private var _loyaltyData: LoyaltyData? = null
    override var loyaltyData: LoyaltyData
        get() {
            return _loyaltyData ?: run {
                val pref = getPref()
                LoyaltyData(pref).also { _loyaltyData = it }
            }
        }
        set(value) {
            _loyaltyData = value
            val pref = getPref()
            value.writeProperties(pref)
        }

    override var memoryCardList: List<LoyaltyExternalCard> = emptyList()

    private fun getPref(): SharedPreferences {
        return context.getSharedPreferences("loyalty_registration", Context.MODE_PRIVATE)
    }

    /**
     * The block runs on the cached instance, so the next read of loyaltyData returns the same
     * changed object, which is then written out.
     */
    override fun edit(block: LoyaltyData.() -> Unit) {
        loyaltyData.block()
        val data = loyaltyData
        val pref = getPref()
        data.writeProperties(pref)
    }

    override fun clear() {
        val pref = getPref()
        val editor = pref.edit()
        memoryCardList = emptyList()
        _loyaltyData = null
        editor.clear()
        editor.apply()
    }
}
