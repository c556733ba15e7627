/*
 * Extension functions on an open SQLiteDatabase pass their arguments to SyncHistoryInsert or to
 * one of four query objects, then invoke that object with the database. The four queries share the
 * query helper: it hands each query a result holder and returns whatever the holder contains
 * afterwards.
 */
package id.co.melmeria.user.iot.api

import android.database.sqlite.SQLiteDatabase
import id.co.melmeria.user.iot.model.StepHistoryModel
import java.util.Calendar
import java.util.Date
import kotlin.jvm.internal.Ref.ObjectRef

// The step history table's insert and queries, each run inside MyDatabaseOpenHelper.use.

internal fun SQLiteDatabase.syncHistoriesAction(address: String?, state: Int, steps: Int, start: Long) =
    SyncHistoryInsert(address.orEmpty(), state, steps, start)(this)

/**
 * The holder starts as an empty list. If the query object never sets element, the caller gets that
 * empty list rather than null.
 */
private fun query(run: (ObjectRef<List<StepHistoryModel>>) -> Unit) =
    ObjectRef<List<StepHistoryModel>>().apply { element = listOf() }.also(run).element

internal fun SQLiteDatabase.dailyHistoriesAction(date: Date) = query { DailyHistoriesQuery(date, it)(this) }

internal fun SQLiteDatabase.weeklyHistoriesAction(start: Calendar, end: Calendar) =
    query { WeeklyHistoriesQuery(start, end, it)(this) }

internal fun SQLiteDatabase.monthlyHistoriesAction(date: Date) = query { MonthlyHistoriesQuery(date, it)(this) }

internal fun SQLiteDatabase.stepHistoriesAction(fromDate: String, toDate: String) =
    query { StepHistoriesQuery(fromDate, toDate, it)(this) }
