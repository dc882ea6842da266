/*
 * Keeps shopping lists, the current list, per-list items, invitations, the active order and
 * viewed-invitation ids as Gson JSON in one private SharedPreferences file, and exposes Rx streams
 * over changes to some of those keys. Reads go through readInstance, which turns a missing or
 * unparsable entry into null. The current list is stored twice: as a snapshot under its own key
 * and as an isCurrent flag inside the all-lists array. setCurrentTo, saveGoodsList, addList and
 * renameList recompute both with the same current, default, owner, first fallback. Item lists are
 * keyed by the tenant id of the current list, so they follow whichever list is current.
 */
package com.callerix.android.shopping.persistance

import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callerix.android.shopping.extensions.putAll
import com.callerix.android.shopping.models.api.APIListItemState
import com.callerix.android.shopping.models.v2.lists.GoodsList
import com.callerix.android.shopping.network.models.APIActiveOrder
import io.reactivex.Observable
import java.lang.reflect.Type

internal class GoodsListRepositoryImpl(
        val context: Context,
        val gson: Gson
) : GoodsListRepository {

    /**
     * In-memory copy of the viewed invitation tenant ids, filled once in init and written back as
     * a string set whenever its size changes.
     */
    private val _viewedInvites = mutableListOf<Long>()

    init {
        // Ids are stored as strings; entries that do not parse as Long are dropped rather than
        // failing construction.
        val localViewed = prefs.getStringSet(KEY_VIEWED_INVITATIONS, emptySet()).orEmpty()
                .mapNotNull { it.toLongOrNull() }

        if (localViewed.isNotEmpty()) {
            _viewedInvites.addAll(localViewed)
        }
    }

    /**
     * TypeToken keeps the generic List element type that erasure would lose, so Gson builds
     * GoodsList objects instead of maps.
     */
    internal val typeGoodsList: Type
            by lazy { object : TypeToken<List<GoodsList>>() {}.type }
    private val typeListItem: Type
            by lazy { object : TypeToken<List<APIListItemState>>() {}.type }


    override val viewedInvited: List<Long> get() = _viewedInvites

    /**
     * Falls back to 0 when no current list can be resolved, so item keys then end in "0".
     */
    override val currentTenantId: Long
        get() {
            return currentList?.tenantId ?: 0L
        }

    /**
     * Prefers the stored snapshot; only when it is absent or unreadable does it pick from the
     * all-lists array, and that choice is not written back.
     */
    override val currentList: GoodsList?
        get() {
            var result = readInstance<GoodsList>(KEY_LIST_CURRENT, GoodsList::class.java)
            if (result == null) {
                val all = readInstance<List<GoodsList>>(KEY_ALL_LISTS, typeGoodsList)
                if (all != null) {
                    result = all.firstOrNull { it.isCurrent }
                            ?: all.firstOrNull { it.isDefault }
                            ?: all.firstOrNull()
                }
            }
            return result
        }

    /**
     * A tenant id with no matching list leaves every isCurrent flag false, so the fallback chain
     * below decides the snapshot while the stored array keeps all flags cleared.
     */
    override fun setCurrentTo(tenantId: Long) {
        val goodList = getLists()

        goodList.forEach { goodsList ->
            goodsList.isCurrent = tenantId == goodsList.tenantId
        }

        // Fallback order: flagged current, then default, then owned, then the first entry. For
        // example, with lists A(default) and B(owner) and no current flag, A is chosen.
        var current = goodList.find { it.isCurrent }
        if (current == null) {
            current = goodList.find { it.isDefault }
            if (current == null) {
                current = goodList.find { it.isOwner }
                if (current == null) {
                    current = goodList.firstOrNull()
                }
            }
        }

        val listToSave = current

        // With no lists at all the old snapshot is left in place here.
        if (listToSave != null) {
            val json = gson.toJson(listToSave)
            prefs.edit().putString(KEY_LIST_CURRENT, json).commit()
        }

        val json = gson.toJson(goodList)
        prefs.edit().putString(KEY_ALL_LISTS, json).commit()

    }

    /**
     * Rewrites storage only when putAll changed the cached size, avoiding a commit when nothing
     * was added.
     */
    override fun saveAsViewed(goodsList: List<GoodsList>) {
        val countBefore = _viewedInvites.size
        _viewedInvites.putAll(goodsList.map { it.tenantId })
        if (countBefore != _viewedInvites.size) {
            prefs.edit().putStringSet(
                    KEY_VIEWED_INVITATIONS,
                    _viewedInvites.map { it.toString() }.toSet()
            )
                    .commit()
        }
    }

    /**
     * Same size check as saveAsViewed, so unknown ids cause no write.
     */
    private fun removeViewed(goodsList: List<GoodsList>) {
        val countBefore = _viewedInvites.size
        _viewedInvites.removeAll(goodsList.map { it.tenantId })
        if (countBefore != _viewedInvites.size) {
            prefs.edit().putStringSet(
                    KEY_VIEWED_INVITATIONS,
                    _viewedInvites.map { it.toString() }.toSet()
            )
                    .commit()
        }
    }


    override fun getLists(): List<GoodsList> {
        return readInstance<List<GoodsList>>(KEY_ALL_LISTS, typeGoodsList).orEmpty()
    }

    /**
     * For current tenant 42 this yields "key_list_items_prefix42"; it reads currentList, so it
     * depends on the snapshot saved by the methods above.
     */
    private fun currentKeyListItems(): String =
            KEY_LIST_ITEMS_PREFIX + currentTenantId.toString()

    override fun getListItems(): List<APIListItemState> {
        return readInstance<List<APIListItemState>>(currentKeyListItems(), typeListItem).orEmpty()
    }


    /**
     * Check existing local lists with new data.
     * If local list exist on new data - do nothing.
     * If local list not exist on new data - remove local list data.
     * @return true if goods list with "isCurrent" flag has been removed.
     */
    private fun clearDelta(goodList: List<GoodsList>): Boolean {
        // A local list counts as deleted when no incoming list has its tenant id; only its item
        // entry is removed here, as the caller overwrites the lists array afterwards.
        val deleted = getLists().filter { local ->
            goodList.find { it.tenantId == local.tenantId } == null
        }

        deleted.forEach { removed ->
            prefs.edit().remove(KEY_LIST_ITEMS_PREFIX + removed.tenantId).commit()
        }

        // True when any deleted local list carried the isCurrent flag.
        return true in deleted.map { it.isCurrent }
    }


    override fun saveGoodsList(list: List<GoodsList>) {

        // Must run before the array is overwritten, because it compares against the lists stored
        // so far.
        val hasRemovedCurrentList = clearDelta(list)
        if (!hasRemovedCurrentList) {
            // Reads the snapshot still stored, so the previous current tenant keeps its flag. For
            // example, if tenant 7 was current and the server sends lists 5 and 7, 7 stays
            // current; if 7 was dropped and was flagged, the server flags and the fallback decide.
            val local = currentList?.tenantId
            if (local != null) {
                list.forEach {
                    it.isCurrent = it.tenantId == local
                }
            }
        }


        // Same fallback order as setCurrentTo, applied to the incoming lists.
        var current = list.find { it.isCurrent }
        if (current == null) {
            current = list.find { it.isDefault }
            if (current == null) {
                current = list.find { it.isOwner }
                if (current == null) {
                    current = list.firstOrNull()
                }
            }
        }

        val listToSave = current

        // On an empty collection the current snapshot is removed, so currentList returns null.
        if (listToSave != null) {
            val json = gson.toJson(listToSave)
            prefs.edit().putString(KEY_LIST_CURRENT, json).commit()
        } else {
            prefs.edit().remove(KEY_LIST_CURRENT).commit()
        }

        val json = gson.toJson(list)
        prefs.edit().putString(KEY_ALL_LISTS, json).commit()
    }


    override fun saveInvitations(list: List<GoodsList>) {
        val json = gson.toJson(list)
        prefs.edit().putString(KEY_INVITATIONS, json).commit()
    }

    override fun saveActiveOrder(order: APIActiveOrder) {
        val json = gson.toJson(order)
        prefs.edit().putString(KEY_ACTIVE_ORDER, json).commit()
    }

    override fun getActiveOrder(): APIActiveOrder? {
        return readInstance<APIActiveOrder>(KEY_ACTIVE_ORDER, APIActiveOrder::class.java)
    }

    override fun saveListItems(list: List<APIListItemState>) {
        val json = gson.toJson(list)
        prefs.edit().putString(currentKeyListItems(), json).commit()
    }

    /**
     * Removal from the invitations relies on GoodsList equality; the list is saved only if
     * something was actually removed.
     */
    override fun deleteShared(list: GoodsList) {
        removeViewed(listOf(list))

        readInstance<List<GoodsList>>(KEY_INVITATIONS, typeGoodsList)?.toMutableList().also {
            val countBefore = it?.size ?: 0
            it?.remove(list)
            if (countBefore != it?.size ?: 0) {
                if (it != null) {
                    saveInvitations(it)
                }
            }
        }
    }

    /**
     * Goes through saveGoodsList so the removed list's items and the current snapshot are updated
     * as for a server sync.
     */
    override fun deleteList(list: GoodsList) {
        readInstance<List<GoodsList>>(KEY_ALL_LISTS, typeGoodsList)?.toMutableList().also {
            val countBefore = it?.size ?: 0
            it?.remove(list)
            if (countBefore != it?.size ?: 0) {
                if (it != null) {
                    saveGoodsList(it)
                }
            }
        }
    }

    /**
     * The added list always becomes current, since its tenant id is the one flagged; the fallback
     * only matters if flags were not set.
     */
    override fun addList(list: GoodsList) {
        val currentList = getLists().toMutableList()
        currentList.add(list)

        currentList.forEach {
            it.isCurrent = list.tenantId == it.tenantId
        }

        var current = currentList.find { it.isCurrent }
        if (current == null) {
            current = currentList.find { it.isDefault }
            if (current == null) {
                current = currentList.find { it.isOwner }
                if (current == null) {
                    current = currentList.firstOrNull()
                }
            }
        }

        val listToSave = current

        if (listToSave != null) {
            val json = gson.toJson(listToSave)
            prefs.edit().putString(KEY_LIST_CURRENT, json).commit()
        }

        val json = gson.toJson(currentList)
        prefs.edit().putString(KEY_ALL_LISTS, json).commit()
    }

    override fun renameList(list: GoodsList) {
        val currentList = getLists().toMutableList()

        // The renamed list becomes current and the other lists lose their flags.
        currentList.forEach { it.isCurrent = false }
        list.isCurrent = true

        // The renamed list replaces the stored entry with the same tenant id, keeping its position
        // in the array.
        val indexToChange = currentList.indexOfFirst {
            it.tenantId == list.tenantId
        }

        currentList[indexToChange] = list

        var current = currentList.find { it.isCurrent }
        if (current == null) {
            current = currentList.find { it.isDefault }
            if (current == null) {
                current = currentList.find { it.isOwner }
                if (current == null) {
                    current = currentList.firstOrNull()
                }
            }
        }

        val listToSave = current

        if (listToSave != null) {
            val json = gson.toJson(listToSave)
            prefs.edit().putString(KEY_LIST_CURRENT, json).commit()
        }

        val json = gson.toJson(currentList)
        prefs.edit().putString(KEY_ALL_LISTS, json).commit()
    }

    /**
     * Also drops the snapshot, all item entries, invitations, active order and the sync timestamp.
     */
    override fun clearAll() {
        // In-memory viewed ids are cleared along with storage.
        _viewedInvites.clear()
        prefs.edit().clear().commit()
    }

    /**
     * Defaults to 0 when never synced; the setter uses apply, so the write is asynchronous unlike
     * the commits elsewhere.
     */
    override var lastSyncListTimestamp: Long
        get() = prefs.getLong(KEY_LAST_SYNC_LIST_TS, 0L)
        set(value) {
            prefs.edit().putLong(KEY_LAST_SYNC_LIST_TS, value).apply()
        }

    override fun clearListItems() {
        prefs.edit().remove(currentKeyListItems()).commit()
    }


    /**
     * Returns null both for an absent key and for JSON that Gson cannot parse into the given type.
     */
    internal fun <T> readInstance(key: String, type: Type): T? {
        prefs.getString(key, null)?.let {
            return try {
                gson.fromJson<T>(it, type)
            } catch (e: Exception) {
                null
            }
        }
        return null
    }

    /**
     * Emits only when the snapshot key changes; the emitted value goes through currentList, so it
     * may come from the all-lists fallback, and nothing is emitted when it resolves to null.
     */
    override fun observeCurrentGoodsList(commitNow: Boolean): Observable<GoodsList> {
        return Observable.create<GoodsList> { observable ->
            // Wrap in strong reference - otherwise SharedPreferences store it as weak object.
            val onSharedPreferenceChangeListener: OnSharedPreferenceChangeListener = object : OnSharedPreferenceChangeListener {
                override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
                    if (key == KEY_LIST_CURRENT) {
                        currentList?.let {
                            observable.onNext(it)
                        }
                    }
                }
            }

            prefs.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener)
            // The cancel lambda captures the listener, keeping it reachable while subscribed, and
            // disposing the subscription unregisters it.
            observable.setCancellable {
                prefs.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener)
            }
            // With commitNow the subscriber gets the present value at once instead of waiting for
            // the next write.
            if (commitNow) {
                currentList?.let {
                    observable.onNext(it)
                }
            }
        }
    }

    /**
     * Emits the invitations list on each write to its key; missing or unparsable data is emitted
     * as an empty list.
     */
    override fun observeInvitations(commitNow: Boolean): Observable<List<GoodsList>> {
        return Observable.create<List<GoodsList>> { observable ->
            // Wrap in strong reference - otherwise SharedPreferences store it as weak object.
            val onSharedPreferenceChangeListener: OnSharedPreferenceChangeListener = object : OnSharedPreferenceChangeListener {
                override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
                    if (key == KEY_INVITATIONS) {
                        val list = readInstance<List<GoodsList>>(KEY_INVITATIONS, typeGoodsList).orEmpty()
                        observable.onNext(list)
                    }
                }
            }

            prefs.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener)

            observable.setCancellable {
                prefs.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener)
            }

            if (commitNow) {
                val list = readInstance<List<GoodsList>>(KEY_INVITATIONS, typeGoodsList)
                observable.onNext(list.orEmpty())
            }
        }
    }

    /**
     * Emits the full lists array on each write to its key, with an empty list for missing or
     * unreadable data.
     */
    override fun observeGoodsLists(commitNow: Boolean): Observable<List<GoodsList>> {
        return Observable.create<List<GoodsList>> { observable ->
            // Wrap in strong reference - otherwise SharedPreferences store it as weak object.
            val onSharedPreferenceChangeListener: OnSharedPreferenceChangeListener = object : OnSharedPreferenceChangeListener {
                override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
                    if (key == KEY_ALL_LISTS) {
                        val list = readInstance<List<GoodsList>>(KEY_ALL_LISTS, typeGoodsList).orEmpty()
                        observable.onNext(list)
                    }
                }
            }

            prefs.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener)

            observable.setCancellable {
                prefs.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener)
            }

            if (commitNow) {
                val list = readInstance<List<GoodsList>>(KEY_ALL_LISTS, typeGoodsList)
                observable.onNext(list.orEmpty())
            }

        }
    }

    /**
     * Looked up on each access; Android returns the same instance for the same file name, so
     * listeners registered here see the writes made here.
     */
    internal val prefs: SharedPreferences
        get() = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)


    companion object {
        private const val PREFS = "good_lists_data"
        private const val KEY_ALL_LISTS = "key_lists"
        private const val KEY_LIST_ITEMS_PREFIX = "key_list_items_prefix"
        private const val KEY_LIST_CURRENT = "key_current"
        private const val KEY_INVITATIONS = "key_invitations"
        private const val KEY_ACTIVE_ORDER = "key_active_order"
        private const val KEY_VIEWED_INVITATIONS = "key_invitations_viewed_ids"
        private const val KEY_LAST_SYNC_LIST_TS = "key_last_sync_list_ts"
    }
}
