/*
 * Keeps one process-wide SQLite helper for the step and sleep records synced from the band, and
 * runs work on it under a lock. The table is created on first open. On any version change it is
 * dropped and recreated, so stored records do not survive an upgrade.
 */
package id.co.melmeria.user.iot.util

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import id.co.melmeria.user.iot.model.StepHistoryModel

/**
 * The band's local database: the step and sleep records synced from the band (TB_STEP_HISTORY).
 */
class MyDatabaseOpenHelper private constructor(context: Context) :
    SQLiteOpenHelper(context, "SmartBandDatabase", null, 1) {

    companion object {
        private var instance: MyDatabaseOpenHelper? = null

        /**
         * Synchronized so that concurrent first calls still build only one helper. The application
         * context keeps the helper from holding on to an activity.
         */
        @Synchronized
        fun getInstance(context: Context): MyDatabaseOpenHelper =
            instance ?: MyDatabaseOpenHelper(context.applicationContext).also { instance = it }
    }

    override fun onCreate(db: SQLiteDatabase) {
        with(StepHistoryModel) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($ID_ INTEGER PRIMARY KEY AUTOINCREMENT, $ADDRESS TEXT, " +
                    "$STATE INTEGER, $STEPS INTEGER, $START TEXT, $FAR INTEGER)"
            )
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS ${StepHistoryModel.TABLE_NAME}")
        onCreate(db)
    }

    /** Runs [f] on the open database, one caller at a time. */
    @Synchronized
    fun <T> use(f: SQLiteDatabase.() -> T): T = writableDatabase.f()
}
