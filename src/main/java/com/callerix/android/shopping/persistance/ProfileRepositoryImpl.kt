/*
 * Persists the signed-in user's profile data in one private SharedPreferences file: the user,
 * current store, last delivery address, loyalty card, compliments, role contexts, permissions,
 * counters and monthly expenses. Object values are stored as Gson JSON strings and cached in
 * private fields on first read, and the put methods update the cache and the preferences together.
 * Observable delegates on the card path and compliments refresh home-screen widgets when their
 * value changes. The observe methods register preference change listeners that re-read data for
 * the keys they care about and unregister when the subscription is disposed, while clearAll wipes
 * the file and resets every cache and counter.
 */
package com.callerix.android.shopping.persistance

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import androidx.core.content.edit
import com.google.gson.Gson
import com.callerix.android.shopping.extensions.putMap
import com.callerix.android.shopping.extensions.updateComplimentsWidget
import com.callerix.android.shopping.extensions.updateWidgetsAll
import com.callerix.android.shopping.interractors.base.toObservable
import com.callerix.android.shopping.models.api.APIStore
import com.callerix.android.shopping.models.personalcards.ExpensesInfo
import com.callerix.android.shopping.models.personalcards.LoyaltyCard
import com.callerix.android.shopping.models.v2.compliments.Compliments
import com.callerix.android.shopping.models.v2.compliments.readCompliments
import com.callerix.android.shopping.models.v2.compliments.removeComplimentFromPrefs
import com.callerix.android.shopping.models.v2.compliments.writeToPreferences
import com.callerix.android.shopping.models.v2.delivery.APIDeliveryAddress
import com.callerix.android.shopping.models.wrappers.DataWrapper
import com.callerix.android.shopping.network.models.APIRolesCollectorContext
import com.callerix.android.shopping.network.models.APIRolesCourierContext
import com.callerix.android.shopping.utils.logDebug
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.io.File
import java.util.ArrayList
import kotlin.properties.Delegates

/**
 * Every prefs() call asks the context for the same named file, so all members here share one
 * preferences store and its change listeners.
 */
internal class ProfileRepositoryImpl(val context: Context,
                                    val gson: Gson)
  : ProfileRepository {

  companion object {
    private const val PREFS_NAME = "PersonalStore"

    private const val KEY_CURRENT_STORE = "key.curr.store"

    private const val KEY_LAST_ADDRESS = "key.last.address"

    private const val KEY_BONUSES = "key.bonuses"

    private const val KEY_CARD = "card"

    private const val KEY_PATH = "card.path"

    private const val KEY_EXPENSE_MONTH_CURRENT = "key.expense.curr.month"

    private const val KEY_EXPENSE_MONTH_LAST = "key.expense.curr.last"

    private const val KEY_PERMISSIONS = "key.permissions"

    private const val KEY_ROLES_COLLECTOR = "key.roles.collector"

    private const val KEY_ROLES_COLLECTOR_STORE_ID = "key.roles.collector.store.id"

    private const val KEY_ROLES_COURIER = "key.roles.courier"

    private const val KEY_ROLES_SECURITY_STORE_ID = "key.roles.security.store.id"

    private const val KEY_COMPLIMENT_AMOUNT = "key.compliment.amount"

    private const val KEY_ROLES_COLLECTOR_IS_PUSH_ENABLED = "key.roles.collector.is_push_enabled"

    private const val KEY_ROLES_COURIER_IS_PUSH_ENABLED = "key.roles.courier.is_push_enabled"

    private const val KEY_UNREAD_NOTIFICATIONS = "key.unread.notifications"
  }

  /**
   * Kept only in memory; assigning a different value, such as a new card path or null after
   * clearing, refreshes all widgets, while assigning the same value again does nothing.
   */
  private var cardPath: String? by Delegates.observable<String?>(null) { prop, old, value ->
    if (old == value) return@observable
    context.updateWidgetsAll()
  }

  private var _currentUser: CurrentUser? = null

  private var _store: APIStore? = null

  private var _lastAddress: APIDeliveryAddress? = null

  /**
   * Also fires when the compliments getter first loads a non-null value from preferences, so that
   * first read refreshes the compliments widget too.
   */
  private var _compliments: Compliments? by Delegates.observable<Compliments?>(null) { prop, old, value ->
    if (old == value) return@observable
    context.updateComplimentsWidget()
  }

  private var _courier: APIRolesCourierContext? = null

  private var _collector: APIRolesCollectorContext? = null

  override var expensesCurrentMonth: String = ""
    get() {
      // A blank field means "not loaded", so an empty stored value is re-read from preferences on
      // every access.
      if (field.isBlank())
        field = prefs().getString(KEY_EXPENSE_MONTH_CURRENT, "") ?: ""
      return field
    }
    set(value) {
      field = value
      // Blank values are kept in memory only; assigning "" leaves the stored value in place, and
      // the next read reloads it.
      if (!field.isBlank())
        prefs().edit { putString(KEY_EXPENSE_MONTH_CURRENT, field) }
    }

  override var expensesLastMonth: String = ""
    get() {
      if (field.isBlank())
        field = prefs().getString(KEY_EXPENSE_MONTH_LAST, "") ?: ""
      return field
    }
    set(value) {
      field = value
      if (!field.isBlank())
        prefs().edit { putString(KEY_EXPENSE_MONTH_LAST, field) }
    }

  /**
   * Property initializers run at construction, before init, and -1 is the default when no amount
   * has been stored.
   */
  override var complimentAmount: Float = prefs().getFloat(KEY_COMPLIMENT_AMOUNT, -1F)
    set(value) {
      field = value
      prefs().edit { putFloat(KEY_COMPLIMENT_AMOUNT, field) }
    }

  override var roleCollectorIsPushEnabled: Boolean = prefs().getBoolean(KEY_ROLES_COLLECTOR_IS_PUSH_ENABLED, false)
    set(value) {
      field = value
      prefs().edit {
        putBoolean(KEY_ROLES_COLLECTOR_IS_PUSH_ENABLED, field)
      }
    }

  override var roleCourierIsPushEnabled: Boolean = prefs().getBoolean(KEY_ROLES_COURIER_IS_PUSH_ENABLED, false)
    set(value) {
      field = value
      prefs().edit {
        putBoolean(KEY_ROLES_COURIER_IS_PUSH_ENABLED, field)
      }
    }

  override var unreadNotificationsCount: Int = prefs().getInt(KEY_UNREAD_NOTIFICATIONS, 0)
    set(value) {
      field = value
      prefs().edit { putInt(KEY_UNREAD_NOTIFICATIONS, field) }
    }

  init {
    // Reading store here parses and caches the saved store JSON during construction.
    logDebug("store::::" + (store?.hashCode() ?: 0))
  }

  override val currentUser: CurrentUser
    get() {
      // Built lazily from the preferences on first access and reused afterwards until clearAll or
      // putCurrentUser replaces it.
      if (_currentUser == null) _currentUser = CurrentUser(prefs())
      return _currentUser!!
    }

  // Always read from the preferences; the field only keeps the last assigned value
  override var permissions: List<String>? = null
    get() = prefs().getStringSet(KEY_PERMISSIONS, null)?.let { set ->
      ArrayList<String>().apply { addAll(set) }
    }
    set(value) {
      field = value
      // Only non-null lists are written, so assigning null keeps the stored set; duplicates
      // collapse and the original order is not kept, since a set is stored.
      value?.toHashSet()?.let { set ->
        prefs().edit {
          putStringSet(KEY_PERMISSIONS, set)
        }
      }
    }

  override fun checkPermission(name: String): Boolean {
    // A missing permissions set counts as "no permission" for every name.
    val list = permissions ?: return false
    return list.indexOf(name) != -1
  }

  override val courier: APIRolesCourierContext?
    get() {
      // When nothing is stored the cache stays null, so each later read hits the preferences
      // again.
      if (_courier == null) {
        val key = KEY_ROLES_COURIER
        val json = prefs().getString(key, null)
        _courier = if (json != null) gson.fromJson(json, APIRolesCourierContext::class.java) else null
      }
      return _courier
    }

  override fun putCourier(courier: APIRolesCourierContext?) {
    // Reading store loads the store cache from preferences, if it is not cached yet, before the
    // courier is replaced.
    _store = store
    _courier = courier
    val empty = courier == null
    // Passing true makes the edit commit synchronously; a null courier removes the key instead of
    // storing JSON.
    prefs().edit(true) {
      val key = KEY_ROLES_COURIER
      if (empty) remove(key)
      else putString(key, gson.toJson(courier))
    }
  }

  override val collector: APIRolesCollectorContext?
    get() {
      if (_collector == null) {
        val key = KEY_ROLES_COLLECTOR
        val json = prefs().getString(key, null)
        _collector = if (json != null) gson.fromJson(json, APIRolesCollectorContext::class.java) else null
      }
      return _collector
    }

  override fun putCollector(collector: APIRolesCollectorContext?) {
    _collector = collector
    val empty = collector == null
    prefs().edit(true) {
      val key = KEY_ROLES_COLLECTOR
      if (empty) remove(key)
      else putString(key, gson.toJson(collector))
    }
  }

  override fun putCurrentUser(user: CurrentUser, sync: Boolean) {
    _currentUser = user
    // The cache is replaced first, then the user writes its own properties using the sync flag.
    user.writeProperties(prefs(), sync)
  }

  override fun readCard(): Observable<DataWrapper<LoyaltyCard?>> {
    return DataWrapper(readCardRaw()).toObservable()
  }

  override fun readCardRaw(): LoyaltyCard? {
    // The contains check yields null for a missing card instead of handing the "" default to Gson.
    val json = prefs().takeIf { it.contains(KEY_CARD) }?.getString(KEY_CARD, "")
    return json?.let { gson.fromJson(it, LoyaltyCard::class.java) }
  }

  override val isCardExists: Boolean get() {
    return prefs().contains(KEY_CARD)
  }

  override fun writeCard(loyaltyCard: LoyaltyCard) {
    val prevPath = prefs().getString(KEY_PATH, null)
    // The old card file is deleted only when its path differs from the new one and it still
    // exists, so rewriting a card with the same path keeps its file.
    val prev =
        if (prevPath != null && prevPath != loyaltyCard.path) {
          val prevFile = File(prevPath)
          if (prevFile.exists()) prevFile else null
        } else null
    prev?.delete()
    prefs().edit(true) {
      putString(KEY_PATH, loyaltyCard.path)
      putString(KEY_CARD, gson.toJson(loyaltyCard))
      cardPath = loyaltyCard.path
    }
  }

  override fun clearCard(sync: Boolean) {
    val prevPath = prefs().getString(KEY_PATH, null)
    // Unlike writeCard, the stored file is deleted whatever the new state, because no card remains
    // afterwards.
    val prev =
        if (prevPath != null) {
          val prevFile = File(prevPath)
          if (prevFile.exists()) prevFile else null
        } else null
    prev?.delete()
    prefs().edit(sync) {
      remove(KEY_CARD)
      remove(KEY_PATH)
    }
    // Clearing compliments also removes them from preferences and resets their timestamp to 1.
    compliments = null
    cardPath = null
  }

  override fun updateCurrentUser(sync: Boolean, callback: CurrentUser.() -> Unit) {
    // The cached user is mutated in place by the callback and then persisted as a whole.
    val u = currentUser
    callback(u)
    putCurrentUser(u, sync)
  }

  override fun clearAll() {
    // Compliments and the card are removed first, so the card file on disk is deleted while its
    // path is still stored.
    compliments = null
    _currentUser = null
    clearCard(true)
    // Wipes every key synchronously, including those written by the steps above.
    prefs().edit().clear().commit()
    val emptyUser = CurrentUser(prefs())
    // A user built from the now empty preferences writes its property map back, so user defaults
    // exist in the file right after clearing.
    prefs().edit { putMap(emptyUser.map) }; _currentUser = emptyUser
    compliments = null
    cardPath = null
    // Re-writes defaults through the setters; an empty list is non-null, so an empty permissions
    // set is stored.
    permissions = emptyList()
    roleCollectorIsPushEnabled = false
    roleCourierIsPushEnabled = false
    complimentAmount = -1F
    unreadNotificationsCount = 0
    // In-memory caches are dropped so the next reads use the cleared preferences.
    expensesCurrentMonth = ""
    expensesLastMonth = ""
    _store = null
    _courier = null
    _collector = null
    _lastAddress = null
  }

  override fun saveBonuses(bonuses: Float) {
    prefs().edit {
      putFloat(KEY_BONUSES, bonuses)
    }
  }

  override fun readBonuses(): Float {
    // Returns -1 when bonuses were never saved.
    return prefs().getFloat(KEY_BONUSES, -1f)
  }

  override val isStoreExists: Boolean get() {
    return prefs().contains(KEY_CURRENT_STORE)
  }

  override val memCached: APIStore? get() {
    // Returns only what is already cached, without reading preferences, so it is null until store
    // or putStore has run.
    return _store
  }

  override val store: APIStore? get() {
    if (_store == null) {
      val key = KEY_CURRENT_STORE
      val json = prefs().getString(key, null)
      // Parsed once and cached; observeStore resets the cache when the stored JSON changes.
      _store = if (json != null) gson.fromJson(json, APIStore::class.java) else null
    }
    return _store
  }

  override fun putStore(store: APIStore?, sync: Boolean) {
    _store = store
    val empty = store == null
    // The sync flag decides between a blocking commit and an asynchronous apply; null removes the
    // stored store.
    prefs().edit(sync) {
      val key = KEY_CURRENT_STORE
      if (empty) remove(key)
      else putString(key, gson.toJson(store))
    }
  }

  override val lastAddress: APIDeliveryAddress? get() {
    if (_lastAddress == null) {
      val key = KEY_LAST_ADDRESS
      val json = prefs().getString(key, null)
      // Same lazy pattern as store: a missing key leaves the cache null and the next read retries.
      _lastAddress = if (json != null) gson.fromJson(json, APIDeliveryAddress::class.java) else null
    }
    return _lastAddress
  }

  override fun putLastAddress(address: APIDeliveryAddress?, sync: Boolean) {
    _lastAddress = address
    val empty = address == null
    // Null removes the saved address, otherwise it is stored as JSON.
    prefs().edit(sync) {
      val key = KEY_LAST_ADDRESS
      if (empty) remove(key)
      else putString(key, gson.toJson(address))
    }
  }

  // Non-positive in memory means "not loaded yet"; 1 is stored when there are no compliments
  override var complimentsElapseTimestamp: Long = 0
      get() {
        if(field <= 0)
          // A stored value of 1 is positive, so it is not re-read on each access.
          field = prefs().getLong("complements_ts", 1)
        return field
      }
      set(value) {
        field = value
        prefs().edit { putLong("complements_ts", value) }
      }

  override var compliments: Compliments?
    get() {
      if (_compliments == null) {
        _compliments = prefs().readCompliments()
      }
      return _compliments
    }
    set(value) {
      // The timestamp setter runs its own separate edit, so the timestamp is saved independently
      // of this compliments edit.
      prefs().edit {
        if (value != null) {
          writeToPreferences(value)
          // elapsedRealtime counts from device boot, so this value can only be compared with
          // readings taken since the same boot.
          complimentsElapseTimestamp = SystemClock.elapsedRealtime()
        } else {
          removeComplimentFromPrefs()
          complimentsElapseTimestamp = 1
        }
      }
      // The cache is assigned after the writes, which fires the widget refresh only if the value
      // changed.
      _compliments = value
    }

  /**
   * Each call fetches the preferences from the context; the !! asserts a non-null result.
   */
  fun prefs() = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)!!

  override fun observeUserData(commitNow: Boolean): Observable<CurrentUser> {
    return Observable.create<CurrentUser> { emitter: ObservableEmitter<CurrentUser> ->
      val listener = SharedPreferences.OnSharedPreferenceChangeListener { sp, key ->
        when (key) {
          KEY_EXPENSE_MONTH_CURRENT,
          KEY_EXPENSE_MONTH_LAST,
          KEY_BONUSES,
          KEY_CURRENT_STORE,
          KEY_PATH -> return@OnSharedPreferenceChangeListener

          else -> emitter.onNext(currentUser)
        }
      }
      prefs().registerOnSharedPreferenceChangeListener(listener)
      emitter.setCancellable {
        // Unregistering on disposal stops further emissions and removes the listener from the
        // preferences.
        prefs().unregisterOnSharedPreferenceChangeListener(listener)
      }

      if (commitNow) {
        // With commitNow the subscriber gets the current user at once instead of waiting for the
        // next change.
        emitter.onNext(currentUser)
      }
    }
  }

  override fun observeCard(commitNow: Boolean): Observable<LoyaltyCard> {
    return Observable.create<LoyaltyCard> { emitter: ObservableEmitter<LoyaltyCard> ->
      val listener = SharedPreferences.OnSharedPreferenceChangeListener { sp, key ->
        when (key) {
          KEY_CARD,
          KEY_PATH,
          KEY_BONUSES -> {
            // Bonus changes re-emit the card too; nothing is emitted if no card is stored.
            val card = readCardRaw()
            card?.let { emitter.onNext(it) }
          }
        }
      }
      prefs().registerOnSharedPreferenceChangeListener(listener)
      emitter.setCancellable {
        prefs().unregisterOnSharedPreferenceChangeListener(listener)
      }

      if (commitNow) {
        val card = readCardRaw()
        card?.let { emitter.onNext(it) }
      }
    }
  }

  override fun observeExpenses(commitNow: Boolean): Observable<ExpensesInfo> {
    return Observable.create<ExpensesInfo> { emitter: ObservableEmitter<ExpensesInfo> ->
      val listener = SharedPreferences.OnSharedPreferenceChangeListener { sp, key ->
        when (key) {
          // Only the current month key triggers an emission; a change to the last month alone is
          // not reported.
          KEY_EXPENSE_MONTH_CURRENT -> emitter.onNext(ExpensesInfo(expensesCurrentMonth, expensesLastMonth))
          else -> Unit
        }
      }
      prefs().registerOnSharedPreferenceChangeListener(listener)
      emitter.setCancellable {
        prefs().unregisterOnSharedPreferenceChangeListener(listener)
      }

      if (commitNow) {
        emitter.onNext(ExpensesInfo(expensesCurrentMonth, expensesLastMonth))
      }
    }
  }

  override fun observeStore(commitNow: Boolean): Observable<APIStore> {
    return Observable.create<APIStore> { emitter: ObservableEmitter<APIStore> ->
      val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        when (key) {
          KEY_CURRENT_STORE -> {
            // The cache is dropped so the getter parses the new JSON; if the store was removed
            // nothing is emitted.
            _store = null
            store?.apply { emitter.onNext(this) }
          }

          else -> Unit
        }
      }
      prefs().registerOnSharedPreferenceChangeListener(listener)
      emitter.setCancellable {
        prefs()
            .unregisterOnSharedPreferenceChangeListener(listener)
      }

      if (commitNow) store?.apply { emitter.onNext(this) }
    }
  }
}
