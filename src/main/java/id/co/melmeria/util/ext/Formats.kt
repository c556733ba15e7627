/*
 * Shared Indonesian-locale date formats and Calendar shortcuts for the UI.
 */
package id.co.melmeria.util.ext

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * "in" is the language code Java uses for Indonesian, so month names come out as, for example,
 * Agustus.
 */
val indonesianLocale = Locale("in", "ID")

/** Dates of birth and day keys, e.g. 2020-08-17. */
val dobFormat = SimpleDateFormat("yyyy-MM-dd", indonesianLocale)

/** Time stamp in temporary file names, e.g. 20200817_093000. */
val tempFileFormat = SimpleDateFormat("yyyyMMdd_HHmmss", indonesianLocale)

/**
 * The four-digit year, e.g. 2020.
 */
val Calendar.fullYear: Int get() = get(Calendar.YEAR)

/** Month of the year, 0 for January. */
val Calendar.month: Int get() = get(Calendar.MONTH)

/** Day of the month. */
val Calendar.date: Int get() = get(Calendar.DAY_OF_MONTH)

/** A countdown in seconds as minutes:seconds, e.g. 75 -> "01:15". */
fun Int.secondToMinuteSecondString() = "%02d:%02d".format(this / 60, this % 60)

/** The date shown on a transaction receipt, e.g. "17 Agu 2020 09:30". */
fun Date.toSuccessString(): String = SimpleDateFormat("dd MMM yyyy HH:mm", indonesianLocale).format(this)
