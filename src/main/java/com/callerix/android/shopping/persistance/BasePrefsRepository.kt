/*
 * Every mutation rewrites the whole list as JSON under KEY_LIST in the preferences file named
 * prefsName. Subclasses supply getType, which Gson needs to rebuild the generic list, and
 * isIsIdOf, which decides which entry matches an id. All reads and writes go through the one
 * cached list in lazyList.
 */
package com.callerix.android.shopping.persistance

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.callerix.android.shopping.extensions.put
import java.lang.reflect.Type

/**
 * Base implementation of [BaseRepository] that keeps its entries as a JSON list in [SharedPreferences].
 * The list is read once and then kept in memory.
 */
abstract class BasePrefsRepository<ID, ENTRY>(
    val context: Context,
    val prefsName: String,
    val gson: Gson = Gson()
) : BaseRepository<ID, ENTRY>
{
    private var lazyList: MutableList<ENTRY>? = null

    /**
     * When nothing is stored, an empty list is cached and returned, so later calls skip the prefs
     * read even though nothing has been written yet.
     */
    private fun getDataList(): MutableList<ENTRY>
    {
        if (lazyList == null)
            prefs().getString(KEY_LIST, null)?.let {
                lazyList = gson.fromJson(it, getType())
            }

        return lazyList ?: mutableListOf<ENTRY>().also {
            lazyList = it
        }
    }

    private fun setDataList(value: MutableList<ENTRY>)
    {
        lazyList = value
        save()
    }

    private fun save()
    {
        lazyList?.let {
            prefs().edit {
                putString(KEY_LIST, gson.toJson(it))
            }
        }
    }

    abstract fun isIsIdOf(id: ID, entry: ENTRY): Boolean
    abstract fun getType(): Type

    // Number of entries now
    override val size: Int get() = getDataList().size

    /**
     * Returns the cached list itself, not a copy, so changes the caller makes to it show up here
     * but are written only on the next save.
     */
    override fun getAll(): MutableList<ENTRY>
    {
        return getDataList()
    }

    override fun isExists(id: ID): Boolean
    {
        return findById(id) != null
    }

    override fun findById(id: ID): ENTRY?
    {
        return getDataList().find { isIsIdOf(id, it) }
    }

    override fun save(range: List<out ENTRY>)
    {
        // Copies range into a new ArrayList that replaces every entry, so later changes to the
        // caller's list are not picked up.
        setDataList(ArrayList(range))
    }

    override fun save(entry: ENTRY)
    {
        getDataList().put(entry)
        save()
    }

    /**
     * Only the first matching entry is removed. When no entry matches, it returns false and writes
     * nothing.
     */
    override fun remove(id: ID): Boolean
    {
        findById(id)?.let {
            getDataList().remove(it)
            save()
            return true
        }
        return false
    }

    override fun removeAll()
    {
        // Empties the list in place, so any list returned earlier by getAll is empty too. An empty
        // JSON list is then written; the key itself stays.
        getDataList().removeAll { true }
        save()
    }

    private fun prefs(): SharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    companion object
    {
        const val KEY_LIST = "key.list"
    }
}
