/*
 * Keeps loyalty account fields as strings in one mutable map, backed by SharedPreferences.
 * Properties delegate to the map under their own names, which are also the preference keys;
 * readProperties loads them, initValues fills gaps with empty strings, merge overlays another
 * instance, and writeProperties stores the map back.
 */
package com.callerix.android.shopping.persistance

import android.content.SharedPreferences

import com.callerix.android.shopping.extensions.putMap
import com.callerix.android.shopping.utils.logError

import java.util.LinkedHashMap

/**
 * The primary constructor keeps the caller's map itself, so defaulting and setters change that
 * map.
 */
class LoyaltyData(val map: MutableMap<String, Any>) {

    constructor(prefs: SharedPreferences) : this(readProperties(prefs))

    /**
     * A map-delegated getter throws when its key is absent, so each missing key gets an empty
     * string here; present keys keep their value.
     */
    private fun initValues() = kotlin.with(map) {
        if (map.containsKey(::cardnumber.name) == false) {
            cardnumber = ""
        }
        if (map.containsKey(::login.name) == false) {
            login = ""
        }

        if (map.containsKey(::phone.name) == false) {
            phone = ""
        }

        if (map.containsKey(::registrationStep.name) == false) {
            registrationStep = ""
        }

        if (map.containsKey(::accountLoginType.name) == false) {
            accountLoginType = ""
        }

        if (map.containsKey(::partnerLink.name) == false) {
            partnerLink = ""
        }

        if (map.containsKey(::partnerIcon.name) == false) {
            partnerIcon = ""
        }

        if (map.containsKey(::partnerName.name) == false) {
            partnerName = ""
        }
    }

    var cardnumber: String by map
    var login: String by map
    var phone: String by map
    var registrationStep: String by map
    var accountLoginType: String by map
    var partnerLink: String by map
    var partnerIcon: String by map
    var partnerName: String by map

    // Runs after the delegated properties above are set up
    init {
        initValues()
    }

    /**
     * Outer wins on shared keys: phone "" here and "123" in outer gives "123". Keys only here
     * stay, and this is returned for chaining.
     */
    fun merge(outer: LoyaltyData): LoyaltyData {
        for ((k, v) in outer.map) {
            map[k] = v
        }
        return this
    }

    /**
     * sync true uses commit, which writes before returning and whose result is dropped; otherwise
     * apply writes in the background.
     */
    fun writeProperties(prefs: SharedPreferences, sync: Boolean = false): Unit = kotlin.with(prefs.edit()) {
        putMap(map)

        if (sync.not()) {
            apply()
        } else {
            commit()
        }
    }

    /**
     * initValues after clear brings all eight keys back as empty strings so getters keep working.
     */
    fun reset() {
        map.clear()
        initValues()
    }

    companion object {
        private fun readProperties(prefs: SharedPreferences) = LinkedHashMap<String, Any>().also {
            // Each key has its own try, so a failure skips only that key: a phone stored as a
            // non-string makes getString throw, the key stays absent, and initValues later sets it
            // to empty.
            try {
                val k = LoyaltyData::cardnumber.name

                it[k] = prefs.getString(k, "") ?: ""

            } catch (e: Exception) {
                e.logError(throwable = e)
            }

            try {
                val k = LoyaltyData::phone.name

                it[k] = prefs.getString(k, "") ?: ""

            } catch (e: Exception) {
                e.logError(throwable = e)
            }

            try {
                val k = LoyaltyData::login.name

                it[k] = prefs.getString(k, "") ?: ""

            } catch (e: Exception) {
                e.logError(throwable = e)
            }
            try {
                val k = LoyaltyData::registrationStep.name

                it[k] = prefs.getString(k, "") ?: ""

            } catch (e: Exception) {
                e.logError(throwable = e)
            }
            try {
                val k = LoyaltyData::accountLoginType.name

                it[k] = prefs.getString(k, "") ?: ""

            } catch (e: Exception) {
                e.logError(throwable = e)
            }
            try {
                val k = LoyaltyData::partnerLink.name

                it[k] = prefs.getString(k, "") ?: ""

            } catch (e: Exception) {
                e.logError(throwable = e)
            }
            try {
                val k = LoyaltyData::partnerIcon.name

                it[k] = prefs.getString(k, "") ?: ""

            } catch (e: Exception) {
                e.logError(throwable = e)
            }
            try {
                val k = LoyaltyData::partnerName.name

                it[k] = prefs.getString(k, "") ?: ""

            } catch (e: Exception) {
                e.logError(throwable = e)
            }

        }
    }

}
