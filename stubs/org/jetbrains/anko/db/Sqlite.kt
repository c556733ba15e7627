// Stand-in for Anko (org.jetbrains.anko), which no registry serves: only the members this app calls.
// anko-sqlite: insert from pairs, a select query builder with named arguments, and rows parsed into a class.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long =
    insert(tableName, null, ContentValues().apply {
        values.forEach { (column, value) ->
            when (value) {
                null -> putNull(column)
                is Boolean -> put(column, if (value) 1 else 0)
                is Byte -> put(column, value)
                is ByteArray -> put(column, value)
                is Double -> put(column, value)
                is Float -> put(column, value)
                is Int -> put(column, value)
                is Long -> put(column, value)
                is Short -> put(column, value)
                is String -> put(column, value)
                else -> throw IllegalArgumentException("Non-supported value type: ${value.javaClass.name}")
            }
        }
    })

fun SQLiteDatabase.select(tableName: String): SelectQueryBuilder = SelectQueryBuilder(this, tableName)

class SelectQueryBuilder(private val db: SQLiteDatabase, private val tableName: String) {
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null

    /** Each `{name}` in [select] becomes a bound parameter holding the value paired with that name. */
    fun whereArgs(select: String, vararg args: Pair<String, Any>): SelectQueryBuilder {
        val values = args.toMap()
        val bound = ArrayList<String>()
        // Each value becomes a bound string parameter here, while the library writes the value
        // itself into the selection text, quoting it when it is a string.
        selection = Regex("\\{([^{}]+)\\}").replace(select) { match ->
            val name = match.groupValues[1]
            bound += (values[name] ?: throw IllegalArgumentException("Can't find a value for the key $name")).toString()
            "?"
        }
        selectionArgs = bound.toTypedArray()
        return this
    }

    /** Runs the query and hands every row, as its column values, to [handle]. */
    fun <T> exec(handle: (Array<Any?>) -> T): List<T> =
        db.query(tableName, null, selection, selectionArgs, null, null, null).use { cursor ->
            val rows = ArrayList<T>(cursor.count)
            while (cursor.moveToNext()) rows += handle(Array(cursor.columnCount) { cursor.value(it) })
            rows
        }

    private fun Cursor.value(index: Int): Any? = when (getType(index)) {
        Cursor.FIELD_TYPE_NULL -> null
        Cursor.FIELD_TYPE_INTEGER -> getLong(index)
        Cursor.FIELD_TYPE_FLOAT -> getDouble(index)
        Cursor.FIELD_TYPE_BLOB -> getBlob(index)
        else -> getString(index)
    }
}

fun <T : Any> SelectQueryBuilder.parseList(parser: RowParser<T>): List<T> = exec { parser.parseRow(it) }

interface RowParser<out T> {
    fun parseRow(columns: Array<Any?>): T
}

inline fun <reified T : Any> classParser(): RowParser<T> = classParser(T::class.java)

/** Builds each row through the class's constructor that takes as many parameters as the row has columns, in column order. */
fun <T : Any> classParser(clazz: Class<T>): RowParser<T> {
    val constructors = clazz.declaredConstructors.filter { !it.isSynthetic }
    return object : RowParser<T> {
        override fun parseRow(columns: Array<Any?>): T {
            val constructor = constructors.singleOrNull { it.parameterTypes.size == columns.size }
                ?: throw IllegalStateException("${clazz.name} has no single constructor of ${columns.size} parameters")
            val args = Array(columns.size) { convert(columns[it], constructor.parameterTypes[it]) }
            @Suppress("UNCHECKED_CAST")
            return constructor.newInstance(*args) as T
        }
    }
}

private fun convert(value: Any?, type: Class<*>): Any? = when {
    value is Long && (type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType) -> value.toInt()
    value is Long && (type == Short::class.javaPrimitiveType || type == Short::class.javaObjectType) -> value.toShort()
    value is Long && (type == Byte::class.javaPrimitiveType || type == Byte::class.javaObjectType) -> value.toByte()
    value is Long && (type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType) -> value != 0L
    value is Double && (type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType) -> value.toFloat()
    else -> value
}
