/*
 * Loads every step history row whose start lies in the same year and month as the given date. The
 * parsed list goes into the caller's shared reference.
 */
package id.co.melmeria.user.iot.api

import android.database.sqlite.SQLiteDatabase

import id.co.melmeria.user.iot.model.StepHistoryModel
import id.co.melmeria.util.ext.dobFormat

import java.util.Date

import kotlin.jvm.internal.Ref.ObjectRef

import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select

internal class MonthlyHistoriesQuery(
	private val date : Date,
	private val stepHistories : ObjectRef<List<StepHistoryModel>>
) : (SQLiteDatabase) -> Unit  {
	override fun invoke(db: SQLiteDatabase) {
		// strftime('%Y-%m') keeps only year and month. A row starting on the 3rd and a date on the
		// 28th of the same month give equal values, so the row matches.
		db.select("TB_STEP_HISTORY")
			.whereArgs("strftime('%Y-%m',start) = strftime('%Y-%m','${dobFormat.format(date)}')")
			.parseList(classParser<StepHistoryModel>())
			.let { stepHistories.element = it }
	}
}
