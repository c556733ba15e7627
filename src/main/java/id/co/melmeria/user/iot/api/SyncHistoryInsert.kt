/*
 * Inserts one step-history row for a device address, with its state, step count and start time,
 * and returns the row id from the insert.
 */
package id.co.melmeria.user.iot.api

import android.database.sqlite.SQLiteDatabase

import id.co.melmeria.user.iot.util.toDateTime

import org.jetbrains.anko.db.insert

internal class SyncHistoryInsert(
	private val address : String,
	private val state : Int,
	private val steps : Int,
	private val start : Long
) : (SQLiteDatabase) -> Long  {
	override fun invoke(db: SQLiteDatabase): Long {
		return db.insert(
			"TB_STEP_HISTORY",
			"address" to address,
			"state" to state,
			"steps" to steps,
			"start" to toDateTime(start)
		)
	}
}
