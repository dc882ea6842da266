package com.callerix.android.shopping.persistance

/**
 * A store of entries of type [ENTRY], each found by an id of type [ID].
 */
interface BaseRepository<ID, ENTRY>
{
    val size: Int

    fun getAll(): MutableList<ENTRY>

    fun isExists(id: ID): Boolean

    fun findById(id: ID): ENTRY?

    /**
     * Replaces all stored entries with [range].
     */
    fun save(range: List<out ENTRY>)

    fun save(entry: ENTRY)

    fun remove(id: ID): Boolean

    fun removeAll()
}
