package id.co.melmeria.user.auth.api

import id.co.melmeria.util.ext.date
import id.co.melmeria.util.ext.fullYear
import id.co.melmeria.util.ext.indonesianLocale
import id.co.melmeria.util.ext.month

import java.util.Calendar

/**
 * Puts [value] at the front, drops duplicates and keeps at most [max] items.
 */
fun <T> List<T>.addUnique(value: T, max: Int): List<T> {
    val list = toMutableList()
    list.add(0, value)
    // toSet keeps the first occurrence, so the new value stays at index 0 and older duplicates are
    // dropped, e.g. [b,a,c].addUnique(a,2) gives [a,b].
    return list.toSet().take(max)
}

/**
 * Resets the time of day, keeping only year, month and day.
 */
fun Calendar.clearTime(): Calendar {
    val year = fullYear
    val monthOfYear = month
    val dayOfMonth = date
    // clear() also zeroes hour, minute, second and millisecond, which set(year, month, day) alone
    // would leave untouched.
    clear()
    set(year, monthOfYear, dayOfMonth)
    return this
}

/**
 * Midnight is computed in the Calendar's default time zone; the locale only affects calendar
 * rules.
 */
fun Long.millisClearTime(): Long = Calendar.getInstance(indonesianLocale).apply {
    timeInMillis = this@millisClearTime
}.clearTime().time.time
