/*
 * Loads step history rows whose start lies between two bounds given by the caller, both ends
 * included. The parsed list goes into the shared reference for the caller.
 */
package id.co.melmeria.user.iot.api

import android.database.sqlite.SQLiteDatabase

import id.co.melmeria.user.iot.model.StepHistoryModel

import kotlin.jvm.internal.Ref.ObjectRef

import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select

internal class StepHistoriesQuery(
	private val fromDate : String,
	private val toDate : String,
	private val stepHistories : ObjectRef<List<StepHistoryModel>>
) : (SQLiteDatabase) -> Unit  {
	override fun invoke(db: SQLiteDatabase) {
		// named arguments are quoted and escaped by Anko
		db.select("TB_STEP_HISTORY")
			.whereArgs("start BETWEEN {fromDate} AND {toDate}", "fromDate" to fromDate, "toDate" to toDate)
			.parseList(classParser<StepHistoryModel>())
			.let { stepHistories.element = it }
	}
}
