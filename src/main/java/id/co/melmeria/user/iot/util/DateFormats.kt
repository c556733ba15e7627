package id.co.melmeria.user.iot.util

import java.text.SimpleDateFormat
import java.util.Locale

/** Dates as the servers send them. */
val sqlDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

/** A day as shown to the user, e.g. "13 Desember 2026". */
val longDateFormat = SimpleDateFormat("dd MMMM yyyy", Locale("in", "ID"))

/** The time of day as shown to the user, e.g. "19:05". */
val hourTimeFormat = SimpleDateFormat("HH:mm", Locale("in", "ID"))
