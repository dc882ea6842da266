/*
 * Stores a short user profile and a people-say tag in the "SharedData" preferences, while the
 * preload, home-activity, good-choice and app-hidden flags live only in fields. The user record is
 * split into one key per field, and id -1 means no saved user, so reads and the existence check
 * both hinge on the id key.
 */
package com.callerix.android.shopping.persistance

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import com.google.gson.Gson
import com.callerix.android.shopping.models.api.APIImage
import com.callerix.android.shopping.models.api.APIUserShort

internal class SharedDataStoreImpl(
        val context: Context,
        val gson: Gson
) : SharedDataStore {

    companion object {
        private const val KEY_STORE = "curr_store"

        /**
         * short user data
         */
        private const val KEY_USER_ID = "u.id"
        private const val KEY_USER_FNAME = "u.fn"
        private const val KEY_USER_LNAME = "u.ln"
        private const val KEY_USER_MNAME = "u.mn"
        private const val KEY_USER_IMG = "u.upath"

        private const val KEY_PEOPLE_SAY = "key.people.say"
    }


    override fun saveUserShortData(userShort: APIUserShort) = with(prefs().edit()) {
        putInt(KEY_USER_ID, userShort.id)
        putString(KEY_USER_FNAME, userShort.firstName)
        putString(KEY_USER_LNAME, userShort.lastName)
        // A null middle name or image path removes the old key, so a previous user's value cannot
        // survive the save.
        userShort.middleName?.let {
            putString(KEY_USER_MNAME, it)
        } ?: remove(KEY_USER_MNAME)
        userShort.img?.path?.let {
            putString(KEY_USER_IMG, it)
        } ?: remove(KEY_USER_IMG)
        apply()
    }


    override fun readUserShortData(): APIUserShort? = prefs().let { pref ->
        val id = pref.getInt(KEY_USER_ID, -1)
        // Only the id decides presence: with the id key missing, getInt falls back to -1 and null
        // is returned whatever name keys remain.
        if (id == -1)
            null
        else {
            val fname = pref.getString(KEY_USER_FNAME, null)
            val lname = pref.getString(KEY_USER_LNAME, null)
            val mname = pref.getString(KEY_USER_MNAME, null)
            val imgPath = pref.getString(KEY_USER_IMG, null)

            // Only the image path is stored, so APIImage is rebuilt from the path alone.
            APIUserShort(
                    id = id,
                    lastName = lname,
                    firstName = fname,
                    middleName = mname,
                    img = if (imgPath != null) APIImage(imgPath) else null
            )
        }
    }


    override fun clearAll() = with(prefs().edit()) {
        remove(KEY_USER_ID)
        remove(KEY_USER_MNAME)
        remove(KEY_USER_LNAME)
        remove(KEY_USER_FNAME)
        remove(KEY_USER_IMG)
        remove(KEY_PEOPLE_SAY)
        apply()
    }

    override val isUserDataExists: Boolean
        get() = prefs().getInt(KEY_USER_ID, -1) != -1

    /**
     * Read from preferences once at construction, after which the field serves all reads; each set
     * writes through, and a null value removes the key.
     */
    override var peopleSayTag: String? = prefs().getString(KEY_PEOPLE_SAY, null)
        set(value) {
            field = value
            prefs().edit {
                putString(KEY_PEOPLE_SAY, field)
            }
        }


    override var isPreloadInProgress: Boolean = false

    override var homeActivityCreated: Boolean = false

    override var gotoGoodChoiceShowed: Boolean = false

    /**
     * Starts true, so a fresh instance treats the app as hidden until told otherwise.
     */
    override var appHidden: Boolean = true


    fun prefs(): SharedPreferences = context.getSharedPreferences("SharedData", Context.MODE_PRIVATE)
}
