/*
 * Converts stored time-stamp text into display pieces, converts height and weight units, colours
 * dialog buttons, and totals sleep minutes from band records. Each @JvmName extension has a plain
 * twin that takes the value as an argument, for callers that cannot use extension syntax. Parsing
 * always goes through sqlDateFormat, so a malformed stamp throws ParseException.
 */
package id.co.melmeria.user.iot.util

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import id.co.melmeria.user.iot.R
import id.co.melmeria.util.ext.indonesianLocale
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** Titles of the tracking charts, e.g. 17 Agu 2020. */
val chartDateFormat = SimpleDateFormat("dd MMM yyyy", indonesianLocale)

/** The day of the month that groups records by day and numbers the month chart's days. */
val groupDateFormat = SimpleDateFormat("dd", indonesianLocale)

/**
 * Month title, e.g. Agustus 2020.
 */
val monthDateFormat = SimpleDateFormat("MMMM yyyy", indonesianLocale)

val dayOfWeekDateFormat = SimpleDateFormat("EEE", indonesianLocale)

/**
 * Formats epoch milliseconds in the stored time-stamp form, e.g. 2020-08-17 09:30:00, in the
 * device's time zone.
 */
fun toDateTime(millis: Long): String = sqlDateFormat.format(Date(millis))

/** Hour of the day of a stored time stamp. */
@JvmName("hourOf")
fun String.toHour(): Int = Calendar.getInstance().apply { time = sqlDateFormat.parse(this@toHour)!! }.get(Calendar.HOUR_OF_DAY)

fun toHour(date: String) = date.toHour()

/** The day group (groupDateFormat) of a stored time stamp. */
@JvmName("groupDateOf")
fun String.toGroupDate(): String = groupDateFormat.format(sqlDateFormat.parse(this)!!)

fun toGroupDate(date: String) = date.toGroupDate()

/**
 * Pads to at least two digits: 5 becomes 05, while 123 stays 123.
 */
@JvmName("padZeroOf")
fun Int.padZero(): String = "%02d".format(this)

fun padZero(value: Int) = value.padZero()

/** Shows the dialog's buttons in the app's accent colour. */
@JvmName("tcoonOf")
fun AlertDialog.tcoon(): AlertDialog = apply {
    // getButton gives null until the dialog is shown, so this only takes effect when called after
    // show().
    val color = ContextCompat.getColor(context, R.color.pt_blue)
    getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(color)
    getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(color)
}

fun tcoon(dialog: AlertDialog) = dialog.tcoon()

/**
 * Uses 30.48 cm per foot, so 170 cm gives about 5.58 ft.
 */
fun cmToFeet(cm: Double): Double = cm / 30.48

fun feetToCm(feet: Double): Double = feet * 30.48

/**
 * Rounds to whole units: 70 kg is 154.32 lb and is kept as 154; converting back, 154 lb gives
 * 69.85 and so 70.
 */
fun kgToPound(kg: Int): Int = Math.round(kg * 2.20462).toInt()

fun poundToKg(pound: Int): Int = Math.round(pound / 2.20462).toInt()

/**
 * Minutes of deep sleep, light sleep and awake time in the records: each record's state lasts until
 * the next record's start.
 */
fun calculateSleep(histories: List<id.co.melmeria.user.iot.model.StepHistoryModel>): Triple<Int, Int, Int> {
    var deep = 0
    var light = 0
    var awake = 0
    // Records without a start are dropped. The stamp text sorts in time order because its fields
    // run from the year down to the seconds.
    val sorted = histories.filter { it.start != null }.sortedBy { it.start }
    sorted.zipWithNext { cur, next ->
        val minutes = ((sqlDateFormat.parse(next.start!!)!!.time - sqlDateFormat.parse(cur.start!!)!!.time) / 60000).toInt()
        // States other than these three add nothing.
        when (cur.state) {
            STATE_SLEEP -> deep += minutes
            STATE_RESTLESS -> light += minutes
            STATE_AWAKE -> awake += minutes
        }
    }
    return Triple(deep, light, awake)
}
