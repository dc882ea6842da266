/*
 * Keeps a local SQLite queue of shopping-list item changes and moves each row through states until
 * it is sent and cleared. Rows enter through appendBulk, stamped with the synced time and, when
 * permission allows, the last known location. ADDED rows are then moved to WIP and grouped per
 * tenant into packages of at most MAX_PACKAGE_SIZE rows, which become SENDED under a random
 * package id, are read back with getPackage and are finished with markPackageToDone. SENDED rows
 * whose changed time is older than SENDING_TIMEOUT go back to WIP with a higher counter, and WIP
 * rows that reach MAX_SENDING_TRY_COUNT become FAILED. Every query runs inside the helper's use
 * block, and any SQLiteException is reported through the analytics interactor and rethrown as
 * IllegalStateException.
 */
package com.callerix.android.shopping.persistance.mqlist

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.google.gson.Gson
import com.callerix.android.shopping.interractors.AnalyticsInteractor
import com.callerix.android.shopping.managers.VioletLocationManager
import com.callerix.android.shopping.utils.logDebug
import com.callerix.android.shopping.utils.TimeSyncUtil
import java.util.Random
import org.jetbrains.anko.db.AUTOINCREMENT
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.NOT_NULL
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.REAL
import org.jetbrains.anko.db.SqlOrderDirection
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.UNIQUE
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.dropTable
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.intParser
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.parseSingle
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.update

/**
 * Database helper named "ListMessageQueue" at schema version 8. A different version on disk
 * triggers onUpgrade, which discards the queued rows.
 */
class MQListSql(
    context: Context,
    private val gson: Gson,
    private val locationManager: VioletLocationManager,
    private val timeSyncUtil: TimeSyncUtil,
    private val analyticsInteractor: AnalyticsInteractor
) : ManagedSQLiteOpenHelper(context, "ListMessageQueue", null, 8) {

    /**
     * Upper bound on the rows that one markNewPackage call puts into a package; further WIP rows
     * of the tenant wait for a later call.
     */
    private val MAX_PACKAGE_SIZE = 100
    // 60сек => 1мин
    private val SENDING_TIMEOUT = 60f
    // За такое число попыток отправки покетика - помечаем всё, что в покетике, as FAILED
    private val MAX_SENDING_TRY_COUNT = 10

    /**
     * The id column is AUTOINCREMENT, so SQLite never reuses ids and a larger id always means a
     * later insert; the id ordering in markNewPackage and getPackage and the MAX(id) logic in
     * markDoneNotActual depend on this. The ifNotExists flag set to true makes a repeated call
     * harmless.
     */
    fun createTable(db: SQLiteDatabase) {

        db.createTable(
            TABLE_NAME, true,
            "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT + NOT_NULL + UNIQUE,
            "productId" to INTEGER + NOT_NULL,
            "itemId" to INTEGER + NOT_NULL,
            "listItemId" to INTEGER + NOT_NULL,
            "tenantId" to INTEGER + NOT_NULL,
            "quantity" to REAL + NOT_NULL,
            "isMarked" to INTEGER + NOT_NULL,
            "prefPiece" to INTEGER + NOT_NULL,
            "state" to INTEGER + NOT_NULL,
            "packageId" to INTEGER + NOT_NULL,
            "timestamp" to REAL + NOT_NULL,
            "changed" to REAL + NOT_NULL,
            "counter" to INTEGER + NOT_NULL,
            "lat" to REAL + NOT_NULL,
            "lng" to REAL + NOT_NULL,
            "tag" to TEXT + NOT_NULL,
            "freetext" to TEXT
        )
    }

    /**
     * Dumps every row to the debug log. classParser fills MQItemPrint by position, so the selected
     * columns must stay in the same order and count as the MQItemPrint constructor.
     */
    fun printAll() {
        val MQList: List<MQItemPrint> = use {
            try {
                select(
                        TABLE_NAME,
                        "id",
                        "productId",
                        "itemId",
                        "listItemId",
                        "tenantId",
                        "quantity",
                        "isMarked",
                        "prefPiece",
                        "state",
                        "packageId",
                        "timestamp",
                        "changed",
                        "counter",
                        "lat",
                        "lng",
                        "tag",
                        "freetext"
                ).exec { parseList(classParser<MQItemPrint>()) }
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("printAll> SELECT threw exception: $e")
            }

        }

        logDebug("MQ>*******")
        for (MQItem in MQList) {
            // Turns the stored integer state back into a name; a value matching none of the five
            // MQState values prints as UNKNOWN.
            val state = if (MQItem.state == MQState.ADDED.value) "ADDED" else if (MQItem.state == MQState.WIP.value) "WIP" else if (MQItem.state == MQState.SENDED.value) "SENDED" else if (MQItem.state == MQState.DONE.value) "DONE" else if (MQItem.state == MQState.FAILED.value) "FAILED" else "UNKNOWN"

            logDebug("MQ>-------")
            logDebug("MQ> id: " + MQItem.id)
            logDebug("MQ> productId: " + MQItem.productId)
            logDebug("MQ> itemId: " + MQItem.itemId)
            logDebug("MQ> listItemId: " + MQItem.listItemId)
            logDebug("MQ> tenantId: " + MQItem.tenantId)
            logDebug("MQ> quantity: " + MQItem.quantity)
            logDebug("MQ> isMarked: " + MQItem.isMarked)
            logDebug("MQ> prefPiece: " + MQItem.prefPiece)
            logDebug("MQ> state: $state")
            logDebug("MQ> packageId: " + MQItem.packageId)
            logDebug("MQ> timestamp: " + MQItem.timestamp)
            logDebug("MQ> changed: " + MQItem.changed)
            logDebug("MQ> counter: " + MQItem.counter)
            logDebug("MQ> lat: " + MQItem.lat)
            logDebug("MQ> lng: " + MQItem.lng)
            logDebug("MQ> tag: " + MQItem.tag)
            logDebug("MQ> freetext: " + MQItem.freetext)

        }
        logDebug("----------")
    }

    override fun onCreate(db: SQLiteDatabase) {
        createTable(db)
    }

    /**
     * Any version change drops the table and recreates it empty, so queued rows that were never
     * sent are lost rather than migrated.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.dropTable(TABLE_NAME, true)
        createTable(db)
    }

    /**
     * Inserts the whole batch in one transaction, committed at setTransactionSuccessful. The state
     * is copied from each item as given, so the caller decides which state a row starts in.
     */
    fun appendBulk(items: List<MQListItem>) {
        use {
            try {
                beginTransaction()
                for (item in items) {
                    var latSaved = 0.0
                    var lngSaved = 0.0
                    // Location is read again for each item. Without permission the row keeps 0.0
                    // for both lat and lng, because those columns are NOT NULL.
                    if (locationManager.isPermissionsGranted()) {
                        locationManager.readLastLocation()
                        latSaved = locationManager.getLastLat()
                        lngSaved = locationManager.getLastLon()
                    }
                    // timestamp and changed start out equal; only changed is rewritten later, each
                    // time the state is updated.
                    val timestamp = timeSyncUtil.get()
                    // A null freetext is stored as the text "null" rather than SQL NULL, so
                    // readers get that string back.
                    val freetext = if (item.freetext == null) {
                        "null"
                    } else {
                        item.freetext
                    }
                    // counter starts at 0 and is raised only by markSendedTimeoutToWIP; packageId
                    // 0 fills the NOT NULL column until markNewPackage assigns a package.
                    insert(
                        TABLE_NAME,
                        "productId" to item.product_id,
                        "itemId" to item.item_id,
                        "listItemId" to item.listItemId,
                        "tenantId" to item.tenant_id,
                        "quantity" to item.quantity,
                        "isMarked" to item.isMarked,
                        "prefPiece" to item.prefPiece,

                        "state" to item.state,
                        "packageId" to 0, // мимикрия под .notNull()

                        "timestamp" to timestamp,
                        "changed" to timestamp,
                        "counter" to 0,

                        // === GeoCube

                        "lat" to latSaved,
                        "lng" to lngSaved,
                        "tag" to item.tag,
                        "freetext" to freetext
                    )
                }
                setTransactionSuccessful()
                endTransaction()
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("appendBulk> INSERT threw exception: $e")
            }

        }
    }

    /**
     * True when no row is ADDED, WIP or SENDED. LIMIT 1 stops at the first match, so the cursor
     * count is only ever 0 or 1. The type is nullable, but the getter returns only true or false.
     */
    val isEmpty: Boolean?
        get() {
            var result = false
            use {
                try {
                    result = select(TABLE_NAME, "id")
                        .whereArgs(
                            "state = {added} OR state = {wip} OR state = {sended}",
                            "added" to MQState.ADDED.value,
                            "wip" to MQState.WIP.value,
                            "sended" to MQState.SENDED.value
                        )
                        .limit(1)
                        .exec { count == 0 }
                } catch (e: SQLiteException) {
                    analyticsInteractor.logException(e)
                    throw IllegalStateException("isEmpty> SELECT threw exception: $e")
                }

            }
            return result
        }

    // есть ли вообще в БД хоть что-то, требующее активной работы
    // (есть что отправлять, либо зависло отправленное)
    val isNoWork: Boolean?
        get() {
            var result = false
            use {
                try {
                    // AND binds tighter than OR in SQL, so this reads as ADDED or WIP or (SENDED
                    // and timed out). A SENDED row counts as work only once now minus changed
                    // exceeds SENDING_TIMEOUT. Example: a single SENDED row with changed 1000 and
                    // now 1030 makes isNoWork true while isEmpty is false.
                    result = select(TABLE_NAME, "id")
                        .whereArgs(
                            "state = {added} OR state = {wip} OR state = {sended} AND ({current}-changed > {SENDING_TIMEOUT})",
                            "added" to MQState.ADDED.value,
                            "wip" to MQState.WIP.value,
                            "sended" to MQState.SENDED.value,
                            "current" to timeSyncUtil.get(),
                            "SENDING_TIMEOUT" to SENDING_TIMEOUT
                        )
                        .limit(1)
                        .exec { count == 0 }
                } catch (e: SQLiteException) {
                    analyticsInteractor.logException(e)
                    throw IllegalStateException("isNoWork> SELECT threw exception: $e")
                }

            }
            return result
        }

    /**
     * Moves every ADDED row to WIP in one UPDATE and restamps changed. Rows appended after this
     * call stay ADDED until the next call.
     */
    fun markAllAddedToWIP() {
        use {
            try {
                update(
                    TABLE_NAME,
                    "state" to MQState.WIP.value,
                    "changed" to timeSyncUtil.get()
                )
                    .whereArgs(
                        "state = {added}",
                        "added" to MQState.ADDED.value
                    )
                    .exec()
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("markAllAddedToWIP> SELECT threw exception: $e")
            }

        }
    }

    /**
     * Returns SENDED rows that were not marked DONE within SENDING_TIMEOUT to WIP, so they can be
     * packaged again, and records each such return in counter.
     */
    fun markSendedTimeoutToWIP() {
        class CIds(
            var counter: Long,
            var id: Int
        )

        use {
            try {
                val now = timeSyncUtil.get()
                // The increment happens inside the UPDATE, so each timed-out row gains exactly one
                // on counter per call. Example: changed 1000 and now 1061 give state WIP, changed
                // 1061 and counter +1. The values joined into the SQL text are the state
                // constants, the current time and the timeout.
                execSQL("UPDATE " + TABLE_NAME + " SET state=" + MQState.WIP.value + ", changed=" + now + ", counter=counter+1 WHERE state=" + MQState.SENDED.value + " AND (" + now + "-changed > " + SENDING_TIMEOUT + ")")
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("markSendedTimeoutToWIP> SELECT threw exception: $e")
            }

        }
    }

    /**
     * Only WIP rows are checked, so a row's counter is acted on only after a timeout has returned
     * it to WIP. With MAX_SENDING_TRY_COUNT at 10, the tenth timeout brings counter to 10, and a
     * following markFailed call marks the row FAILED; clearFailedRows can then remove it.
     */
    fun markFailed() {
        use {
            try {
                update(
                    TABLE_NAME,
                    "state" to MQState.FAILED.value,
                    "changed" to timeSyncUtil.get()
                )
                    .whereArgs(
                        "state = {wip} AND counter >= {MAX_SENDING_TRY_COUNT}",
                        "wip" to MQState.WIP.value,
                        "MAX_SENDING_TRY_COUNT" to MAX_SENDING_TRY_COUNT
                    )
                    .exec()
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("markFailed> SELECT threw exception: $e")
            }

        }
    }

    // ВНИМАНИЕ! Возможно, это не "самое правильное" поведение - помечать в БД все "недонесённые" записи as DONE,
    // кроме последней, но пока отсавлю его.
    fun markDoneNotActual() {
        // Receives the two grouped columns by position: listItemId, then MAX(id).
        class MaxIds(
            var listItemId: Long,
            var maxId: Int
        )

        // For each listItemId among WIP and SENDED rows, finds the newest row id, then marks the
        // older WIP rows of that listItemId DONE, so only the latest pending change per item stays
        // queued. Example: listItemId 7 with WIP ids 3 and 5 and SENDED id 8 gives max 8, so 3 and
        // 5 become DONE while 8 stays SENDED; if 5 were the max, only 3 would change. Older SENDED
        // rows are left alone here.
        use {
            try {
                // One timestamp is used for all updates, so rows marked in the same call share the
                // same changed value.
                val now = timeSyncUtil.get()
                for (maxIds in select(TABLE_NAME, "listItemId", "MAX(id)")
                    .whereArgs(
                        "state = {wip} OR state = {sended}",
                        "wip" to MQState.WIP.value,
                        "sended" to MQState.SENDED.value
                    )
                    .groupBy("listItemId")
                    .exec{ parseList(classParser<MaxIds>())}){
                    update(
                        TABLE_NAME,
                        "state" to MQState.DONE.value,
                        "changed" to now
                    )
                        .whereArgs(
                            "state = {wip} AND listItemId = {listItemId} AND id < {maxId}",
                            "wip" to MQState.WIP.value,
                            "listItemId" to maxIds.listItemId,
                            "maxId" to maxIds.maxId
                        )
                        .exec()
                }
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("markDoneNotActual> SELECT threw exception: $e")
            }

        }
    }

    /**
     * Distinct tenant ids that have WIP rows, that is, the tenants for which markNewPackage has
     * something to package. The list is empty when there are none.
     */
    fun getUniqueTenants(): List<Int>? {
        var result: List<Int>? = null
        use {
            try {
                result = select(TABLE_NAME, "tenantId")
                        .distinct()
                        .whereArgs("state = {wip}", "wip" to MQState.WIP.value)
                        .exec { parseList(intParser) }

            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("getUniqueTenants> SELECT threw exception: $e")
            }

        }
        return result
    }

    /**
     * Takes up to MAX_PACKAGE_SIZE WIP rows of the tenant, lowest id first, and moves them to
     * SENDED under one new package id. That id is returned for use with getPackage and
     * markPackageToDone. The id is generated and returned even when no row matched, and then no
     * row carries it. Example: 130 WIP rows for tenant 2 give a package of the 100 lowest ids, and
     * the other 30 stay WIP.
     */
    fun markNewPackage(tenantId: Int): Long? {
        var newPackageId: Long? = null
        use {
            try {
                val ids = select(TABLE_NAME, "id")
                        .whereArgs(
                                "state = {wip} AND tenantId = {tenantId}",
                                "wip" to MQState.WIP.value,
                                "tenantId" to tenantId
                        )
                        .orderBy("id", SqlOrderDirection.ASC)
                        .limit(MAX_PACKAGE_SIZE)
                        .exec { parseList(intParser) }
                newPackageId = Random().nextLong()

                val now = timeSyncUtil.get()
                // Each row is updated by its id in a separate statement, and all of them get the
                // same changed value.
                for (id in ids) {
                    update(
                        TABLE_NAME,
                        "packageId" to newPackageId,
                        "state" to MQState.SENDED.value,
                        "changed" to now
                    )
                        .whereArgs(
                            "id = {bid}",
                            "bid" to id
                        )
                        .exec()
                }
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("markNewPackage> SELECT threw exception: $e")
            }

        }
        return newPackageId
    }

    /**
     * Reads the rows of one package in id order. classParser fills MQListItem by position, so this
     * column list, with timestamp before packageId and without changed and counter, must follow
     * the order of the MQListItem constructor.
     */
    fun getPackage(id: Long): List<MQListItem>? {
        var result: List<MQListItem>? = null
        use {
            try {
                result = select(TABLE_NAME,
                    "id",
                    "productId",
                    "itemId",
                    "listItemId",
                    "tenantId",
                    "quantity",
                    "isMarked",
                    "prefPiece",
                    "state",
                    "timestamp",
                    "packageId",
                    // === GeoCube
                    "lat",
                    "lng",
                    "tag",
                    "freetext")
                    .whereArgs(
                        "packageId = {packageId}",
                        "packageId" to id
                    ).orderBy("id",SqlOrderDirection.ASC)
                    .exec { parseList(classParser<MQListItem>()) }

            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("getPackage> SELECT threw exception: $e")
            }

        }
        return result
    }

    /**
     * Marks every row carrying this packageId DONE, whatever its current state. This includes rows
     * that a timeout returned to WIP but that markNewPackage has not yet given a new package.
     * clearDoneRows deletes them later.
     */
    fun markPackageToDone(packageId: Long) {
        use {
            try {
                update(
                    TABLE_NAME,
                    "state" to MQState.DONE.value,
                    "changed" to timeSyncUtil.get()
                )
                    .whereArgs(
                        "packageId = {packageId}",
                        "packageId" to packageId
                    )
                    .exec()


            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("markPackageToDone> SELECT threw exception: $e")
            }

        }
    }

    /**
     * Counts rows in all states, DONE and FAILED included.
     */
    val rowsCount: Int
        get() {
            var count = 0
            use {
                try {
                    count = select(TABLE_NAME, "COUNT(id)").exec { parseSingle(intParser) }
                } catch (e: SQLiteException) {
                    analyticsInteractor.logException(e)
                    throw IllegalStateException("getRowsCount> threw exception: $e")
                }

            }
            return count
        }

    /**
     * Counts the FAILED rows first and then deletes them, returning the count taken before the
     * delete; the two steps are separate statements.
     */
    fun clearFailedRows(): Int {
        var failedCount = 0
        use {
            try {
                failedCount = select(TABLE_NAME, "COUNT(id)")
                    .whereArgs(
                        "state = {failed}",
                        "failed" to MQState.FAILED.value
                    )
                    .exec { parseSingle(intParser) }

                delete(
                    TABLE_NAME,
                    "state = {failed}",
                    "failed" to MQState.FAILED.value
                )

            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("clearFailedRows> threw exception: $e")
            }

        }
        return failedCount
    }

    /**
     * Deletes the DONE rows. The result is always true, because a failure throws instead of
     * returning false.
     */
    fun clearDoneRows() : Boolean {
        val result = true
        use {
            try {
                delete(
                    TABLE_NAME,
                    "state = {state}",
                    "state" to MQState.DONE.value
                )
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("clearDoneRows> DELETE threw exception: $e")
            }

        }
        return result
    }

    /**
     * Removes the tenant's rows in every state, including rows already packaged as SENDED.
     */
    fun clear(tenantId: Int) {
        use {
            try {
                delete(
                    TABLE_NAME,
                    "tenantId = {tenantId}",
                    "tenantId" to tenantId
                )
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("clearMessageQueue($tenantId)> DELETE threw exception: $e")
            }

        }
    }

    /**
     * Deletes from the table with no tenant condition. Errors are reported and rethrown as in the
     * other methods.
     */
    fun clear() {
        use {
            try {
                delete(TABLE_NAME, "")
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("clearMessageQueue> DELETE threw exception: $e")
            }

        }
    }



    /**
     * Row shape used only by printAll. Its fields follow that select column by column in order and
     * type, so a column added there needs a field here at the same position.
     */
    class MQItemPrint(
            var id: Int ,
            var productId: Int,
            var itemId: Int,
            var listItemId: Long,
            var tenantId: Int,
            var quantity: Float,
            var isMarked: Int,
            var prefPiece: Int,

            // === служебное

            var state: Int,
            var packageId: Long,
            var timestamp: Double,
            var changed: Double,
            // counter++ при каждом таймауте отправки, по достижении MAX_SENDING_TRY_COUNT -> FAILED
            var counter: Int,

            // === GeoCube

            var lat: Double,
            var lng: Double,
            var tag: String,
            var freetext: String?)

    /**
     * Table name used by every query in this class.
     */
    companion object {
        val TABLE_NAME = "Message"
    }
}
