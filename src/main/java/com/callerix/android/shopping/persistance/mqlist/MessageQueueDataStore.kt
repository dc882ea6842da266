/*
 * Keeps a local SQLite queue of outgoing messages and moves each row through numeric states as it
 * is batched and sent. append stores a row as ADDED with its location and time. markAllAddedToWIP,
 * markNewPackage (which assigns a random packageId and marks rows SENDED), markPackageToDone,
 * markSendedTimeoutToWIP and markFailed then move rows through the WIP, SENDED, DONE and FAILED
 * states. Every method runs its SQL inside the helper's use block. Each method logs any
 * SQLiteException to analytics and rethrows it as IllegalStateException, so callers only see that
 * type.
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

import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.REAL
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.AUTOINCREMENT
import org.jetbrains.anko.db.NOT_NULL
import org.jetbrains.anko.db.UNIQUE
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.SqlOrderDirection
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.intParser
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.parseSingle
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.dropTable
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.update
import org.jetbrains.anko.db.delete

/**
 * SQLite helper for a database named MessageQueue at schema version 1; every query in the class
 * goes through the use block it inherits.
 */
class MessageQueueDataStore(context: Context,
                            private val gson: Gson,
                            private val locationManager: VioletLocationManager,
                            private val timeSyncUtil: TimeSyncUtil,
                            private val analyticsInteractor: AnalyticsInteractor)
    : ManagedSQLiteOpenHelper(context, "MessageQueue", null, 1) {
    /**
     * Upper bound on how many WIP rows markNewPackage puts into one package.
     */
    private val MAX_PACKAGE_SIZE = 100
    /**
     * Compared with the difference between the current timeSyncUtil value and a row's changed
     * column, in whatever unit timeSyncUtil.get returns.
     */
    private val SENDING_TIMEOUT = 60.0f
    /**
     * Once a WIP row's counter reaches this value, markFailed moves it to FAILED.
     */
    private val MAX_SENDING_TRY_COUNT = 10

    companion object {
        var TABLE_NAME = "Message"
            private set
    }

    /**
     * The table is created with ifNotExists set, so calling createTable again does not fail.
     */
    override fun onCreate(db: SQLiteDatabase) {
        createTable(db)
    }

    /**
     * No migration is done: the table is dropped and recreated, so every queued row is lost on a
     * version change.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.dropTable(MQListSql.TABLE_NAME, true)
        createTable(db)
    }

    /**
     * Adds one message as ADDED, with counter 0 and packageId 0, so it is not yet part of any
     * package.
     */
    fun append(type: Int, uuid: String, entityId: String, entity: String) {
        use {
            try {
                //----------------------------------------------dsLOCATION
                var locLat: Double = 0.0
                // Without location permission the row is stored at 0.0 and 0.0, because lat and
                // lng are NOT NULL.
                var locLon: Double = 0.0
                // readLastLocation runs before the getters, so the coordinates come from that
                // read.
                if (locationManager.isPermissionsGranted()) {
                    locationManager.readLastLocation()
                    locLat = locationManager.getLastLat()
                    locLon = locationManager.getLastLon()
                }
                //----------------------------------------------dsTIME
                var timestamp = timeSyncUtil.get()

                //----------------------------------------------dsINSERT
                insert(MQListSql.TABLE_NAME,
                        Pair("state", MQState.ADDED.value),
                        Pair("packageId", 0),
                        Pair("timestamp", timestamp),
                        Pair("changed", timestamp),
                        Pair("counter", 0),
                        Pair("lat", locLat),
                        Pair("lng", locLon),
                        Pair("tag", ""),
                        Pair("type", type),
                        Pair("uuid", uuid),
                        Pair("entityId", entityId),
                        Pair("entity", entity)
                )
            } catch (e: SQLiteException) {
                // The exception is logged before the rethrow, so analytics records it even if the
                // caller catches the IllegalStateException.
                analyticsInteractor.logException(e)
                throw IllegalStateException("appendBulk> INSERT threw exception: $e")
            }
        }
    }

    /**
     * Reports whether any row is still pending, meaning ADDED, WIP or SENDED; DONE and FAILED rows
     * are ignored.
     */
    fun isEmpty(): Boolean? {
        var empty: Boolean = false
        use {
            try {
                // Only the existence of a row matters, so one id column and a limit of 1 are
                // enough.
                val list = select(MQListSql.TABLE_NAME, "id")
                        .whereArgs("state = {added} OR state = {wip} OR state = {sended}",
                                "added" to MQState.ADDED.value,
                                "wip" to MQState.WIP.value,
                                "sended" to MQState.SENDED.value
                        )
                        .limit(1)
                        .exec {
                            // The cursor's row count is 0 exactly when no pending row matched, and
                            // that becomes the result.
                            count == 0
                        }
                empty = (list == true)
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("isEmpty> SELECT threw exception: $e")
            }
        }
        return empty
    }

    /**
     * Same test as isEmpty(), restricted to one message type, for example whether type 3 still has
     * ADDED, WIP or SENDED rows.
     */
    fun isEmpty(type: Int): Boolean? {
        var empty: Boolean = false
        use {
            try {
                val list = select(MQListSql.TABLE_NAME, "id")
                        .whereArgs("type={type} AND (state = {added} OR state = {wip} OR state = {sended})",
                                "type" to type,
                                "added" to MQState.ADDED.value,
                                "wip" to MQState.WIP.value,
                                "sended" to MQState.SENDED.value
                        )
                        .limit(1)
                        .exec {
                            count == 0
                        }
                empty = (list == true)
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("isEmpty> SELECT threw exception: $e")
            }
        }
        return empty
    }

    /**
     * Uses the same one-row existence test as isEmpty, with the current time bound into the
     * condition as current.
     */
    fun isNoWork(): Boolean? {
        var empty: Boolean = false
        use {
            try {
                // Read once, so the time comparison for every row uses the same moment.
                val timestamp = timeSyncUtil.get()
                val list = select(MQListSql.TABLE_NAME, "id")
                        .whereArgs("state = {added} OR state = {wip} OR state = {sended} AND ({current}-changed > {SENDING_TIMEOUT})",
                                "added" to MQState.ADDED.value,
                                "wip" to MQState.WIP.value,
                                "sended" to MQState.SENDED.value,
                                "current" to timestamp,
                                "SENDING_TIMEOUT" to SENDING_TIMEOUT
                        )
                        .limit(1)
                        .exec {
                            count == 0
                        }
                empty = (list == true)
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("isNoWork> SELECT threw exception: $e")
            }
        }
        return empty
    }

    /**
     * Starts a new round: every ADDED row becomes WIP at once, and its changed value is reset to
     * now.
     */
    fun markAllAddedToWIP() {
        use {
            try {
                val timestamp = timeSyncUtil.get()
                update(MQListSql.TABLE_NAME,
                        Pair("state", MQState.WIP.value),
                        Pair("changed", timestamp))
                        .whereArgs("state = {added}",
                                "added" to MQState.ADDED.value)
                        .exec()
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("markAllAddedToWIP> SELECT threw exception: $e")
            }
        }
    }

    /**
     * Requeues sent rows whose confirmation has not arrived within SENDING_TIMEOUT.
     */
    fun markSendedTimeoutToWIP() {
        class CIds(var counter: Long,
                   var id: Int
        )

        use {
            try {
                // Example: a SENDED row with changed 1000.0 and current time 1061.0 gives 61.0 >
                // 60.0, so it goes back to WIP and its counter rises from 2 to 3; at 1059.0 it
                // would stay SENDED.
                val timestamp = timeSyncUtil.get()
                // sent items that timed out go back to WIP and count one more try
                execSQL(
                        "UPDATE ${MQListSql.TABLE_NAME} SET " +
                                "state=${MQState.WIP.value}, " +
                                "changed=$timestamp, " +
                                "counter=counter+1 " +
                                "WHERE state=${MQState.SENDED.value} AND " +
                                "($timestamp-changed > $SENDING_TIMEOUT)"
                )
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("markSendedTimeoutToWIP> SELECT threw exception: $e")
            }
        }
    }

    /**
     * Gives up on WIP rows whose counter has reached 10. Because counter only grows in
     * markSendedTimeoutToWIP, a row fails here only after ten timed-out sends.
     */
    fun markFailed() {
        use {
            try {
                val timestamp = timeSyncUtil.get()
                update(MQListSql.TABLE_NAME,
                        Pair("state", MQState.FAILED.value),
                        Pair("changed", timestamp))
                        .whereArgs("state = {wip} AND counter >= {MAX_SENDING_TRY_COUNT}",
                                "wip" to MQState.WIP.value,
                                "MAX_SENDING_TRY_COUNT" to MAX_SENDING_TRY_COUNT)
                        .exec()
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("markFailed> SELECT threw exception: $e")
            }
        }
    }

    /**
     * For one type, keeps only the newest queued message per entityId. Older WIP rows for the same
     * entity are closed as DONE without being sent.
     */
    fun markDoneNotActual(type: Int) {
        // classParser maps columns by position, so the field order must match the select of
        // entityId, then MAX(id).
        class MaxIds(var entityId: String,
                     var maxId: Int
        )
        use {
            try {
                val timestamp = timeSyncUtil.get()
                // Because id is AUTOINCREMENT, MAX(id) is the most recently appended WIP or SENDED
                // row of each entityId.
                val ids = select(MQListSql.TABLE_NAME, "entityId", "MAX(id)")
                        .whereArgs("type={type} AND (state = {wip} OR state = {sended})",
                                "type" to type,
                                "wip" to MQState.WIP.value,
                                "sended" to MQState.SENDED.value)
                        .groupBy("entityId")
                        .exec { parseList(classParser<MaxIds>()) }
                // Example: entity A has WIP rows 5 and 9 and a SENDED row 12, so its maxId is 12.
                // Rows 5 and 9 become DONE, and row 12 is left alone because only WIP rows are
                // updated.
                for (ids1 in ids) {
                    // found max-id for current entityId
                    update(MQListSql.TABLE_NAME,
                            Pair("state", MQState.DONE.value),
                            Pair("changed", timestamp))
                            .whereArgs("state = {wip} AND entityId = {entityId} AND id < {maxId}",
                                    "wip" to MQState.WIP.value,
                                    "entityId" to ids1.entityId,
                                    "maxId" to ids1.maxId)
                            .exec()
                }
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("markDoneNotActual> SELECT threw exception: $e")
            }
        }
    }

    /**
     * Lists each type that has at least one WIP row, once each; each value fits
     * markNewPackage(type).
     */
    fun getUniqueTypes(): List<Int>? {
        var types: List<Int>? = null
        use {
            try {
                types = select(MQListSql.TABLE_NAME, "type")
                        .distinct()
                        .whereArgs("state = {wip}", "wip" to MQState.WIP.value)
                        .exec { parseList(intParser) }
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("getUniqueTypes> SELECT threw exception: $e")
            }
        }
        return types
    }

    /**
     * Takes up to MAX_PACKAGE_SIZE WIP rows of one type, oldest id first. It stamps them with a
     * fresh random packageId, marks them SENDED, and returns that id.
     */
    fun markNewPackage(type: Int): Long? {
        var newPackageId: Long? = null
        use {
            try {
                val packageIds = select(MQListSql.TABLE_NAME, "id")
                        .whereArgs("state = {wip} AND type = {type}",
                                "wip" to MQState.WIP.value,
                                "type" to type)
                        .orderBy("id", SqlOrderDirection.ASC)
                        .limit(MAX_PACKAGE_SIZE)
                        .exec { parseList(intParser) }

                // The package id is random, not taken from the rows. If no WIP rows matched, the
                // id is still returned and getPackage finds nothing for it.
                newPackageId = Random().nextLong()
                val timestamp = timeSyncUtil.get()
                // Each row is updated one at a time by its id, so only the selected rows, at most
                // 100, join the package. Example: 250 WIP rows of one type give ids 1 to 100 in
                // the first package.
                for (bid in packageIds) {
                    update(MQListSql.TABLE_NAME,
                            Pair("packageId", newPackageId),
                            Pair("state", MQState.SENDED.value),
                            Pair("changed", timestamp)
                    )
                            .whereArgs("id = {bid}",
                                    "bid" to bid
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
     * Returns a package's rows in id order, the order they were appended.
     */
    fun getPackage(id: Long): List<MQDSItem>? {
        var packageItems: List<MQDSItem>? = null
        use {
            try {
                // classParser fills MQDSItem by position, so these eleven columns must stay in the
                // order of its constructor.
                packageItems = select(MQListSql.TABLE_NAME,
                        "id", "state", "timestamp", "packageId",
                        "lat", "lng", "tag", "type", "uuid", "entityId", "entity")
                        .whereArgs("packageId = {packageId}",
                                "packageId" to id)
                        .orderBy("id", SqlOrderDirection.ASC)
                        .exec { parseList(classParser<MQDSItem>()) }
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("getPackage> SELECT threw exception: $e")
            }
        }
        return packageItems
    }

    /**
     * Closes every row of the package, whatever state it is in now. A row that timed out back to
     * WIP keeps its old packageId, so it is also marked DONE here.
     */
    fun markPackageToDone(packageId: Long) {
        use {
            try {
                val timestamp = timeSyncUtil.get()
                    update(MQListSql.TABLE_NAME,
                            Pair("state", MQState.DONE.value),
                            Pair("changed", timestamp))
                            .whereArgs("packageId = {packageId}",
                                    "packageId" to packageId)
                            .exec()
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("markPackageToDone> SELECT threw exception: $e")
            }
        }
    }

    /**
     * Sets the given state on every row with this uuid. The uuid column has no UNIQUE constraint,
     * so more than one row can change.
     */
    fun markTo(state: MQState, uuid: String) {
        use {
            try {
                val timestamp = timeSyncUtil.get()
                update(MQListSql.TABLE_NAME,
                        Pair("state", state.value),
                        Pair("changed", timestamp)
                )
                        .whereArgs("uuid = {uuid}",
                                "uuid" to uuid
                        )
                        .exec()
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("markTo> SELECT threw exception: $e")
            }
        }
    }

    /**
     * Counts rows in every state, including DONE and FAILED rows not yet deleted.
     */
    fun getRowsCount(): Int {
        var count: Int = 0
        use {
            try {
                count = select(MQListSql.TABLE_NAME, "COUNT(id)")
                        .exec { parseSingle(intParser) }
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("getRowsCount> threw exception: $e")
            }
        }
        return count
    }

    /**
     * Returns how many FAILED rows existed just before they were deleted.
     */
    fun clearFailedRows(): Int {
        var rowsCount: Int = 0
        use {
            try {
                rowsCount = select(MQListSql.TABLE_NAME, "COUNT(id)")
                        .whereArgs("state = {failed}",
                                "failed" to MQState.FAILED.value)
                    .exec { parseSingle(intParser) }
                // The delete runs after the count, inside the same use block, so the returned
                // number describes the rows this call removed.
                delete(MQListSql.TABLE_NAME, "state = {failed}", "failed" to MQState.FAILED.value)
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("clearFailedRows> threw exception: $e")
            }
        }
        return rowsCount
    }

    /**
     * Deletes finished rows so the table does not keep growing.
     */
    fun clearDoneRows(): Boolean {
        var result: Boolean = true
        use {
            try {
                delete(MQListSql.TABLE_NAME, "state = {state}", "state" to MQState.DONE.value)
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("clearDoneRows> DELETE threw exception: $e")
            }
        }
        return result
    }

    /**
     * Removes every row of the given type, whatever its state.
     */
    fun clear(type: Int) {
        use {
            try {
                delete(MQListSql.TABLE_NAME, "type = {type}", "type" to type)
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("clearMessageQueue($type)> DELETE threw exception: $e")
            }
        }
    }

    /**
     * Counterpart of clear(type) without a type filter.
     */
    fun clear() {
        use {
            try {
                delete(MQListSql.TABLE_NAME, "")
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("clearMessageQueue> DELETE threw exception: $e")
            }
        }
    }

    /**
     * Dumps the whole table to the debug log, one line per column for each row.
     */
    fun printAll() {
        // Starts empty, so nothing but the header and footer is logged if the select returns no
        // rows.
        var items: List<MQItemPrint> = ArrayList<MQItemPrint>()
        use {
            try {
                // Thirteen columns in the order of MQItemPrint's constructor, which classParser
                // needs.
                items = select(MQListSql.TABLE_NAME,
                        "id", "state", "packageId", "timestamp", "changed", "counter",
                        "lat", "lng", "tag", "type", "uuid", "entityId", "entity")
                        .exec {
                            parseList(classParser<MQItemPrint>())
                        }
            } catch (e: SQLiteException) {
                analyticsInteractor.logException(e)
                throw IllegalStateException("printAll> SELECT threw exception: $e")
            }
        }
        logDebug("MQ2>*******")
        for (item: MQItemPrint in items) {
            // Turns the stored integer back into its MQState name; any value that matches none of
            // them is shown as UNKNOWN.
            var state = if (item.state == MQState.ADDED.value) "ADDED"
            else if (item.state == MQState.WIP.value) "WIP"
            else if (item.state == MQState.SENDED.value) "SENDED"
            else if (item.state == MQState.DONE.value) "DONE"
            else if (item.state == MQState.FAILED.value) "FAILED"
            else "UNKNOWN"
            logDebug("MQ2>-------")
            logDebug("MQ2> id: ${item.id}")
            logDebug("MQ2> state: $state")
            logDebug("MQ2> packageId: ${item.packageId}")
            logDebug("MQ2> timestamp: ${item.timestamp}")
            logDebug("MQ2> changed: ${item.changed}")
            logDebug("MQ2> counter: ${item.counter}")
            logDebug("MQ2> lat: ${item.lat}")
            logDebug("MQ2> lng: ${item.lng}")
            logDebug("MQ2> tag: ${item.tag}")
            logDebug("MQ2> type: ${item.type}")
            logDebug("MQ2> uuid: ${item.uuid}")
            logDebug("MQ2> entityId: ${item.entityId}")
            logDebug("MQ2> entity: ${item.entity}")
        }
        logDebug("----------")
    }

    /**
     * Declares the table for both onCreate and onUpgrade. Every column is NOT NULL, which is why
     * append writes defaults such as 0 and the empty tag.
     */
    fun createTable(db: SQLiteDatabase) {
        db.createTable(
                MQListSql.TABLE_NAME,
                true,
                Pair("id", INTEGER + PRIMARY_KEY + AUTOINCREMENT + NOT_NULL + UNIQUE),
                Pair("state", INTEGER + NOT_NULL),
                Pair("packageId", INTEGER + NOT_NULL),
                Pair("timestamp", REAL + NOT_NULL),
                Pair("changed", REAL + NOT_NULL),
                Pair("counter", INTEGER + NOT_NULL),
                Pair("lat", REAL + NOT_NULL),
                Pair("lng", REAL + NOT_NULL),
                Pair("tag", TEXT + NOT_NULL),
                Pair("type", INTEGER + NOT_NULL),
                Pair("uuid", TEXT + NOT_NULL),
                Pair("entityId", TEXT + NOT_NULL),
                Pair("entity", TEXT + NOT_NULL)
        )
    }


    /**
     * Row shape used only by printAll. The constructor order mirrors its select, so a column added
     * there must be added here at the same position.
     */
    class MQItemPrint(
            var id: Int,
            var state: Int,
            var packageId: Long,
            var timestamp: Double,
            var changed: Double,
            var counter: Int,
            var lat: Double,
            var lng: Double,
            var tag: String,
            var type: Int,
            var uuid: String,
            var entityId: String,
            var entity: String
    ) {}
}
