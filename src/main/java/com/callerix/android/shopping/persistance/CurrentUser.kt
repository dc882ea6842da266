/*
 * Holds the current user's profile in a mutable map, and each property reads and writes the map
 * entry named after it. The SharedPreferences constructor fills the map one key at a time.
 * initValues then gives every key that is still missing a default, so that every delegated getter
 * finds its key. writeProperties stores the whole map back through putMap, merge copies in
 * non-null values from another instance, and reset clears the map and restores the defaults.
 */
package com.callerix.android.shopping.persistance

import android.content.SharedPreferences
import com.callerix.android.shopping.extensions.putMap
import com.callerix.android.shopping.models.Gender
import com.callerix.android.shopping.models.api.APIImage
import com.callerix.android.shopping.models.api.APIUserShort
import com.callerix.android.shopping.utils.logError
import java.util.Date
import kotlin.reflect.KProperty

/**
 * The map passed in is used directly, not copied: init adds default entries to that same map, and
 * every later property write goes into it.
 */
class CurrentUser(val map: MutableMap<String, Any?>) {

    /**
     * readProperties fills the map before init runs, so initValues sets only the keys that reading
     * left out.
     */
    constructor(prefs: SharedPreferences) : this(readProperties(prefs))

    init {
        initValues()
    }

    companion object {
        /**
         * Each key is read in its own try block, so a read that throws (for example, a
         * ClassCastException when the stored type differs) is logged and leaves only that key
         * unset. initValues later gives that key its default.
         */
        private fun readProperties(prefs: SharedPreferences): MutableMap<String, Any?> {
            val map = mutableMapOf<String, Any?>()
            try {
                val propertyName = CurrentUser::idUser.name
                // Reads 0 when the key is absent, and isExists treats 0 as no user.
                map[propertyName] = prefs.getInt(propertyName, 0)
            } catch (ex: Exception) {
                ex.logError(throwable = ex)
            }
            try {
                val propertyName = CurrentUser::firstName.name
                map[propertyName] = prefs.getString(propertyName, "")
            } catch (ex: Exception) {
                ex.logError(throwable = ex)
            }
            try {
                val propertyName = CurrentUser::lastName.name
                map[propertyName] = prefs.getString(propertyName, "")
            } catch (ex: Exception) {
                ex.logError(throwable = ex)
            }
            try {
                val propertyName = CurrentUser::fathersName.name
                // Nullable fields default to null, which stores a null entry rather than leaving
                // the key out, so initValues leaves that entry as it is.
                map[propertyName] = prefs.getString(propertyName, null)
            } catch (ex: Exception) {
                ex.logError(throwable = ex)
            }
            try {
                val propertyName = CurrentUser::birthDate.name
                // Stored as epoch milliseconds; an absent key or a stored 0 both read back as null
                // rather than as a Date at time zero.
                map[propertyName] = prefs.getLong(propertyName, 0).takeIf { it != 0L }?.run(::Date)
            } catch (ex: Exception) {
                ex.logError(throwable = ex)
            }
            try {
                val propertyName = CurrentUser::address.name
                map[propertyName] = prefs.getString(propertyName, null)
            } catch (ex: Exception) {
                ex.logError(throwable = ex)
            }
            try {
                val propertyName = CurrentUser::email.name
                map[propertyName] = prefs.getString(propertyName, null)
            } catch (ex: Exception) {
                ex.logError(throwable = ex)
            }
            try {
                val propertyName = CurrentUser::phone.name
                map[propertyName] = prefs.getString(propertyName, "")
            } catch (ex: Exception) {
                ex.logError(throwable = ex)
            }
            try {
                val propertyName = CurrentUser::gender.name
                // The stored int is used as an index into Gender.values(); an absent key gives
                // index 0, the first declared constant. An index out of range throws, and the
                // catch logs it, so the key stays missing and initValues sets Gender.NONE.
                map[propertyName] = Gender.values()[prefs.getInt(propertyName, 0)]
            } catch (ex: Exception) {
                ex.logError(throwable = ex)
            }
            try {
                val propertyName = CurrentUser::isAuthorizedInLoyalty.name
                map[propertyName] = prefs.getBoolean(propertyName, false)
            } catch (ex: Exception) {
                ex.logError(throwable = ex)
            }
            try {
                val propertyName = CurrentUser::isRegisteredCompletedInLoyalty.name
                map[propertyName] = prefs.getBoolean(propertyName, false)
            } catch (ex: Exception) {
                ex.logError(throwable = ex)
            }
            try {
                val propertyName = CurrentUser::phoneLoyalty.name
                map[propertyName] = prefs.getString(propertyName, "")
            } catch (ex: Exception) {
                ex.logError(throwable = ex)
            }
            try {
                val propertyName = CurrentUser::picUrl.name
                map[propertyName] = prefs.getString(propertyName, "")
            } catch (ex: Exception) {
                ex.logError(throwable = ex)
            }
            try {
                val propertyName = CurrentUser::countryCode.name
                map[propertyName] = prefs.getString(propertyName, "")
            } catch (ex: Exception) {
                ex.logError(throwable = ex)
            }
            try {
                val propertyName = CurrentUser::imagePath.name
                map[propertyName] = prefs.getString(propertyName, null)
            } catch (ex: Exception) {
                ex.logError(throwable = ex)
            }
            try {
                val propertyName = CurrentUser::uuid.name
                map[propertyName] = prefs.getString(propertyName, null)
            } catch (ex: Exception) {
                ex.logError(throwable = ex)
            }
            try {
                val propertyName = CurrentUser::ssoId.name
                map[propertyName] = prefs.getString(propertyName, null)
            } catch (ex: Exception) {
                ex.logError(throwable = ex)
            }
            return map
        }
    }

    /**
     * A key that is present with a null value counts as present and is not overwritten. Each
     * assignment writes into map through the property delegate.
     */
    private fun initValues() {
        map.apply {
            if (!containsKey(::idUser.name))
                idUser = 0
            if (!containsKey(::firstName.name))
                firstName = ""
            if (!containsKey(::lastName.name))
                lastName = ""
            if (!containsKey(::fathersName.name))
                fathersName = null
            if (!containsKey(::birthDate.name))
                birthDate = null
            if (!containsKey(::address.name))
                address = null
            if (!containsKey(::email.name))
                email = null
            if (!containsKey(::phone.name))
                phone = ""
            if (!containsKey(::gender.name))
                gender = Gender.NONE
            if (!containsKey(::isAuthorizedInLoyalty.name))
                isAuthorizedInLoyalty = false
            if (!containsKey(::isRegisteredCompletedInLoyalty.name))
                isRegisteredCompletedInLoyalty = false
            if (!containsKey(::phoneLoyalty.name))
                phoneLoyalty = ""
            if (!containsKey(::picUrl.name))
                picUrl = ""
            if (!containsKey(::countryCode.name))
                countryCode = ""
            if (!containsKey(::imagePath.name))
                imagePath = null
            if (!containsKey(::uuid.name))
                uuid = null
            if (!containsKey(::ssoId.name))
                ssoId = null
        }
    }

    /**
     * Initialize the current user with values from the [outer] user.
     * NOTE: properties of the outer user are overriding values of current
     * @return Object of type [CurrentUser].
     */
    fun merge(outer: CurrentUser): CurrentUser {
        // Entries that are null in outer are skipped, so they never clear a value here; keys found
        // only in outer are added. For example, with firstName "Ann" here, and firstName null and
        // email "a@b" in outer, firstName stays "Ann" and email becomes "a@b". This instance is
        // changed in place and returned.
        outer.map.filter { it.value != null }.run { map.putAll(this) }
        return this
    }

    val fullname: String
        get() {
            // trim drops the joining space when a part is empty: "Ann" and "" give "Ann", and two
            // empty names give "".
            return "$firstName $lastName".trim()
        }

    /**
     * A delegated getter casts the map value to the declared type, and a missing key throws
     * NoSuchElementException; this is why every key must be filled.
     */
    var idUser: Int by map

    var firstName: String by map

    var lastName: String by map

    var fathersName: String? by map

    var birthDate: Date? by map

    var address: String? by map

    var phone: String by map

    var email: String? by map

    var gender: Gender by map

    var isAuthorizedInLoyalty: Boolean by map

    var isRegisteredCompletedInLoyalty: Boolean by map

    var phoneLoyalty: String by map

    var picUrl: String by map

    var countryCode: String by map

    var imagePath: String? by map

    var uuid: String? by map

    var ssoId: String? by map

    /**
     * idUser reads as 0 both when prefs have no id and after reset, so both cases report no user.
     */
    val isExists: Boolean
        get() {
            return idUser != 0
        }

    /**
     * With sync false, apply updates the in-memory prefs at once and writes to disk in the
     * background. With sync true, commit writes to disk before returning, and its success result
     * is ignored here.
     */
    fun writeProperties(prefs: SharedPreferences, sync: Boolean = false) {
        val edit = prefs.edit()
        edit.putMap(map)
        when(sync) {
            false -> edit.apply()
            else -> edit.commit()
        }
    }

    /**
     * Clearing and then refilling the defaults keeps every getter working. The stored prefs keep
     * their old values until writeProperties is called.
     */
    fun reset() {
        map.clear()
        initValues()
    }
}

/**
 * Passes the property's name to block. Any exception is logged and swallowed, so it never reaches
 * the caller.
 */
fun withKey(prop: KProperty<*>, block: (String) -> Unit)
{
    try {
        block(prop.name)
    }
    catch (e: Exception) {
        e.logError(throwable = e)
    }
}

/**
 * Carries over only the id, the two names and imagePath, passing null as the fourth argument;
 * imagePath may itself be null inside the APIImage.
 */
fun CurrentUser.toAPIUserShort() = APIUserShort(
        idUser,
        firstName, lastName,
        null,
        APIImage(imagePath))
