// Stands in for anko-sqlite (org.jetbrains.anko.db), which no registry serves: the open helper with
// use {}, the table, insert, select, update and delete builders and the row parsers the app calls,
// doing the work on the platform's SQLite. Values always go in as bound parameters: a `{name}`
// placeholder in a where clause becomes `?`, bound to the value given for that name.
@file:JvmName("Database")

package org.jetbrains.anko.db

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteProgram
import java.util.concurrent.atomic.AtomicInteger

/**
 * An open helper whose [use] opens the database on first entry and closes it when the last user
 * leaves.
 */
abstract class ManagedSQLiteOpenHelper(
    ctx: Context,
    name: String?,
    factory: SQLiteDatabase.CursorFactory? = null,
    version: Int = 1
) : SQLiteOpenHelper(ctx, name, factory, version) {

    private val counter = AtomicInteger()
    private var db: SQLiteDatabase? = null

    fun <T> use(f: SQLiteDatabase.() -> T): T {
        try {
            return openDatabase().f()
        } finally {
            closeDatabase()
        }
    }

    @Synchronized
    private fun openDatabase(): SQLiteDatabase {
        if (counter.incrementAndGet() == 1) {
            db = writableDatabase
        }
        return db!!
    }

    @Synchronized
    private fun closeDatabase() {
        if (counter.decrementAndGet() == 0) {
            db?.close()
            db = null
        }
    }
}

// ---------------------------------------------------------------- column types

interface SqlTypeModifier {
    val modifier: String
}

interface SqlType {
    val name: String
    val modifier: String?

    operator fun plus(m: SqlTypeModifier): SqlType
}

private class SqlTypeImpl(override val name: String, override val modifier: String? = null) : SqlType {
    override fun plus(m: SqlTypeModifier): SqlType =
        SqlTypeImpl(name, if (modifier == null) m.modifier else "$modifier ${m.modifier}")

    override fun toString() = if (modifier == null) name else "$name $modifier"
}

private class SqlTypeModifierImpl(override val modifier: String) : SqlTypeModifier

val INTEGER: SqlType = SqlTypeImpl("INTEGER")
val REAL: SqlType = SqlTypeImpl("REAL")
val TEXT: SqlType = SqlTypeImpl("TEXT")

val NOT_NULL: SqlTypeModifier = SqlTypeModifierImpl("NOT NULL")
val PRIMARY_KEY: SqlTypeModifier = SqlTypeModifierImpl("PRIMARY KEY")
val AUTOINCREMENT: SqlTypeModifier = SqlTypeModifierImpl("AUTOINCREMENT")
val UNIQUE: SqlTypeModifier = SqlTypeModifierImpl("UNIQUE")

enum class SqlOrderDirection { ASC, DESC }

// ---------------------------------------------------------------- statements

private fun String.quoted() = "\"" + replace("\"", "\"\"") + "\""

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val ifNotExistsText = if (ifNotExists) "IF NOT EXISTS " else ""
    execSQL(columns.joinToString(", ", "CREATE TABLE $ifNotExistsText${tableName.quoted()}(", ");") {
        "${it.first.quoted()} ${it.second}"
    })
}

fun SQLiteDatabase.dropTable(tableName: String, ifExists: Boolean = false) {
    val ifExistsText = if (ifExists) "IF EXISTS " else ""
    execSQL("DROP TABLE $ifExistsText${tableName.quoted()};")
}

/**
 * Inserts one row; returns its row id.
 */
fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long {
    val sql = values.joinToString(", ", "INSERT INTO ${tableName.quoted()}(", ")") { it.first.quoted() } +
        values.joinToString(", ", " VALUES (", ")") { "?" }
    // Unlike anko-sqlite, whose insert goes through SQLiteDatabase.insert, which catches a
    // SQLException and gives -1, this stub's executeInsert lets such an exception, a constraint
    // failure among them, reach the caller.
    return compileStatement(sql).use { statement ->
        statement.bindValues(values.map { it.second })
        statement.executeInsert()
    }
}

fun SQLiteDatabase.select(tableName: String, vararg columns: String): SelectQueryBuilder =
    SelectQueryBuilder(this, tableName, columns.toList())

fun SQLiteDatabase.update(tableName: String, vararg values: Pair<String, Any?>): UpdateQueryBuilder =
    UpdateQueryBuilder(this, tableName, values.toList())

/**
 * Deletes the rows matching [whereClause] (all rows when it is empty); returns how many went.
 */
fun SQLiteDatabase.delete(tableName: String, whereClause: String = "", vararg args: Pair<String, Any>): Int {
    val where = WhereClause.of(whereClause, args)
    val sql = "DELETE FROM ${tableName.quoted()}" + if (where.sql.isBlank()) "" else " WHERE ${where.sql}"
    return compileStatement(sql).use { statement ->
        statement.bindValues(where.values)
        statement.executeUpdateDelete()
    }
}

/**
 * A where clause with its `{name}` placeholders turned into `?`, and the values to bind to them in
 * order.
 */
internal class WhereClause(val sql: String, val values: List<Any?>) {
    companion object {
        private val PLACEHOLDER = Regex("\\{([^{}]+)\\}")

        fun of(clause: String, args: Array<out Pair<String, Any?>>): WhereClause {
            val named = args.toMap()
            val values = ArrayList<Any?>()
            val sql = PLACEHOLDER.replace(clause) { match ->
                val name = match.groupValues[1]
                if (!named.containsKey(name)) throw IllegalStateException("Can't find a value for the placeholder {$name}")
                values.add(named[name])
                "?"
            }
            return WhereClause(sql, values)
        }
    }
}

/**
 * Binds each value with its own SQLite type (integer, real, text, blob or null), 1-based.
 */
internal fun SQLiteProgram.bindValues(values: List<Any?>) {
    values.forEachIndexed { i, value ->
        val index = i + 1
        when (value) {
            null -> bindNull(index)
            is Boolean -> bindLong(index, if (value) 1L else 0L)
            is Float -> bindDouble(index, value.toDouble())
            is Double -> bindDouble(index, value)
            is Number -> bindLong(index, value.toLong())
            is ByteArray -> bindBlob(index, value)
            else -> bindString(index, value.toString())
        }
    }
}

class SelectQueryBuilder(
    private val db: SQLiteDatabase,
    private val tableName: String,
    private val columns: List<String>
) {
    private var distinct = false
    private var where: WhereClause? = null
    private val groupBy = ArrayList<String>()
    private val orderBy = ArrayList<String>()
    private var limit: String? = null

    fun distinct(): SelectQueryBuilder {
        distinct = true
        return this
    }

    fun whereArgs(select: String, vararg args: Pair<String, Any>): SelectQueryBuilder {
        where = WhereClause.of(select, args)
        return this
    }

    fun groupBy(value: String): SelectQueryBuilder {
        groupBy.add(value)
        return this
    }

    fun orderBy(value: String, direction: SqlOrderDirection = SqlOrderDirection.ASC): SelectQueryBuilder {
        orderBy.add(if (direction == SqlOrderDirection.DESC) "$value DESC" else value)
        return this
    }

    fun limit(count: Int): SelectQueryBuilder {
        limit = count.toString()
        return this
    }

    fun <T> exec(f: Cursor.() -> T): T {
        val sql = StringBuilder("SELECT ")
        if (distinct) sql.append("DISTINCT ")
        sql.append(if (columns.isEmpty()) "*" else columns.joinToString(", "))
        sql.append(" FROM ").append(tableName.quoted())
        where?.let { if (it.sql.isNotBlank()) sql.append(" WHERE ").append(it.sql) }
        if (groupBy.isNotEmpty()) sql.append(" GROUP BY ").append(groupBy.joinToString(", "))
        if (orderBy.isNotEmpty()) sql.append(" ORDER BY ").append(orderBy.joinToString(", "))
        limit?.let { sql.append(" LIMIT ").append(it) }
        val values = where?.values ?: emptyList()
        // The factory binds the values with their SQLite types before the query first runs.
        val factory = SQLiteDatabase.CursorFactory { _, driver, editTable, query ->
            query.bindValues(values)
            SQLiteCursor(driver, editTable, query)
        }
        return db.rawQueryWithFactory(factory, sql.toString(), null, tableName).use { it.f() }
    }
}

class UpdateQueryBuilder(
    private val db: SQLiteDatabase,
    private val tableName: String,
    private val values: List<Pair<String, Any?>>
) {
    private var where: WhereClause? = null

    fun whereArgs(select: String, vararg args: Pair<String, Any>): UpdateQueryBuilder {
        where = WhereClause.of(select, args)
        return this
    }

    /**
     * Runs the update; returns the number of rows changed.
     */
    fun exec(): Int {
        val clause = where
        val sql = values.joinToString(", ", "UPDATE ${tableName.quoted()} SET ") { "${it.first.quoted()} = ?" } +
            if (clause == null || clause.sql.isBlank()) "" else " WHERE ${clause.sql}"
        return db.compileStatement(sql).use { statement ->
            statement.bindValues(values.map { it.second } + (clause?.values ?: emptyList()))
            statement.executeUpdateDelete()
        }
    }
}

// ---------------------------------------------------------------- row parsers

interface RowParser<out T> {
    fun parseRow(columns: Array<Any?>): T
}

private fun Cursor.readRow(): Array<Any?> = Array(columnCount) { i ->
    when (getType(i)) {
        Cursor.FIELD_TYPE_NULL -> null
        Cursor.FIELD_TYPE_INTEGER -> getLong(i)
        Cursor.FIELD_TYPE_FLOAT -> getDouble(i)
        Cursor.FIELD_TYPE_BLOB -> getBlob(i)
        else -> getString(i)
    }
}

/**
 * Unlike anko-sqlite, whose parseList and parseSingle close the cursor once they have parsed it,
 * neither closes it in this stub; inside select(...).exec, the use call closes it when the block
 * returns.
 */
fun <T : Any> Cursor.parseList(parser: RowParser<T>): List<T> {
    val list = ArrayList<T>(count)
    moveToPosition(-1)
    while (moveToNext()) {
        list.add(parser.parseRow(readRow()))
    }
    return list
}

fun <T : Any> Cursor.parseSingle(parser: RowParser<T>): T {
    if (count != 1) throw SQLiteException("parseSingle accepts only cursors with a single row, this one has $count")
    moveToFirst()
    return parser.parseRow(readRow())
}

val intParser: RowParser<Int> = object : RowParser<Int> {
    override fun parseRow(columns: Array<Any?>): Int {
        if (columns.size != 1) throw SQLiteException("intParser takes one column, the row has ${columns.size}")
        return (columns[0] as Number).toInt()
    }
}

/**
 * Fills [T] through its constructor whose parameter count equals the column count, passing the
 * columns by position and converting each value to the parameter's type.
 */
inline fun <reified T : Any> classParser(): RowParser<T> = classParser(T::class.java)

fun <T : Any> classParser(clazz: Class<T>): RowParser<T> = object : RowParser<T> {
    override fun parseRow(columns: Array<Any?>): T {
        val constructor = clazz.declaredConstructors.firstOrNull { !it.isSynthetic && it.parameterCount == columns.size }
            ?: throw SQLiteException("${clazz.name} has no constructor with ${columns.size} parameters")
        constructor.isAccessible = true
        val args = Array(columns.size) { i -> convert(columns[i], constructor.parameterTypes[i]) }
        @Suppress("UNCHECKED_CAST")
        return constructor.newInstance(*args) as T
    }
}

private fun convert(value: Any?, type: Class<*>): Any? {
    if (value == null) {
        if (type.isPrimitive) throw SQLiteException("NULL can't be passed as ${type.name}")
        return null
    }
    return when (type) {
        Int::class.javaPrimitiveType, Int::class.javaObjectType -> (value as? Number)?.toInt() ?: value.toString().toInt()
        Long::class.javaPrimitiveType, Long::class.javaObjectType -> (value as? Number)?.toLong() ?: value.toString().toLong()
        Short::class.javaPrimitiveType, Short::class.javaObjectType -> (value as? Number)?.toShort() ?: value.toString().toShort()
        Byte::class.javaPrimitiveType, Byte::class.javaObjectType -> (value as? Number)?.toByte() ?: value.toString().toByte()
        Double::class.javaPrimitiveType, Double::class.javaObjectType -> (value as? Number)?.toDouble() ?: value.toString().toDouble()
        Float::class.javaPrimitiveType, Float::class.javaObjectType -> (value as? Number)?.toFloat() ?: value.toString().toFloat()
        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> (value as? Number)?.let { it.toLong() != 0L } ?: value.toString().toBoolean()
        String::class.java, CharSequence::class.java -> if (value is ByteArray) String(value) else value.toString()
        else -> value
    }
}
