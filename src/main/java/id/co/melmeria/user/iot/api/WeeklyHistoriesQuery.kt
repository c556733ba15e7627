/*
 * Loads step history rows whose start day lies between two calendar days, both ends included. The
 * parsed list goes into the caller's shared reference.
 */
package id.co.melmeria.user.iot.api

import android.database.sqlite.SQLiteDatabase

import id.co.melmeria.user.iot.model.StepHistoryModel
import id.co.melmeria.util.ext.dobFormat

import java.util.Calendar

import kotlin.jvm.internal.Ref.ObjectRef

import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select

internal class WeeklyHistoriesQuery(
	private val start : Calendar,
	private val end : Calendar,
	private val stepHistories : ObjectRef<List<StepHistoryModel>>
) : (SQLiteDatabase) -> Unit  {
	override fun invoke(db: SQLiteDatabase) {
		// date() cuts both Calendars and start to whole days, so a row late on the end day still
		// matches. For example, a Monday start and a Sunday end cover all seven days.
		db.select("TB_STEP_HISTORY")
			.whereArgs("date(start) BETWEEN date('${dobFormat.format(start.time)}') AND date('${dobFormat.format(end.time)}') ")
			.parseList(classParser<StepHistoryModel>())
			.let { stepHistories.element = it }
	}
	
}
