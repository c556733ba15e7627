/*
 * Formats numbers as Indonesian rupiah with no decimal places. Three shared formatters differ only
 * in their currency symbol: the locale's rupiah symbol, an empty symbol, or a "PUT " prefix. Each
 * has Double and Long overloads, and the Int overloads widen to Long first.
 */
package id.co.melmeria.user.utils.ext

import id.co.melmeria.util.ext.indonesianLocale
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency

private val numberFormatIndonesia : NumberFormat = NumberFormat.getCurrencyInstance(indonesianLocale)
    .apply {
        currency = Currency.getInstance("IDR")
        // With both fraction limits at zero, decimals are rounded away, so 1500.6 prints as a
        // whole 1501.
        minimumFractionDigits = 0
        maximumFractionDigits = 0
    }

fun Double.toRupiah() : String {
    return numberFormatIndonesia.format(this)
}
fun Long.toRupiah() : String {
    return numberFormatIndonesia.format(this)
}
fun Int.toRupiah() : String {
    return this.toLong().toRupiah()
}

private val numberFormatBlank : NumberFormat = (NumberFormat.getCurrencyInstance(indonesianLocale)
    .apply {
        currency = Currency.getInstance("IDR")
        minimumFractionDigits = 0
        maximumFractionDigits = 0
    }
        as DecimalFormat).apply {
    val symbols = decimalFormatSymbols
    symbols.currencySymbol = ""
    // The edited symbols are assigned back so that the formatter uses them.
    decimalFormatSymbols = symbols
}
private val numberFormatPUT : NumberFormat = (NumberFormat.getCurrencyInstance(indonesianLocale)
    .apply {
        currency = Currency.getInstance("IDR")
        minimumFractionDigits = 0
        maximumFractionDigits = 0
    }
        as DecimalFormat).apply {
    val symbols = decimalFormatSymbols
    symbols.currencySymbol = "PUT "
    decimalFormatSymbols = symbols
}

fun Double.toPUT() : String {
    return numberFormatPUT.format(this)
}
fun Long.toPUT() : String {
    return numberFormatPUT.format(this)
}
fun Int.toPUT() : String {
    return this.toLong().toPUT()
}

fun Double.toCurrencyBlank() : String {
    return numberFormatBlank.format(this)
}
fun Long.toCurrencyBlank() : String {
    return numberFormatBlank.format(this)
}
fun Int.toCurrencyBlank() : String {
    return this.toLong().toCurrencyBlank()
}
