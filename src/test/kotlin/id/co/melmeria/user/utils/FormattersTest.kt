/*
 * Pins the text formats of shared extension functions with worked values: rupiah amounts, receipt
 * lines, phone prefixes and minute-second countdowns.
 */
package id.co.melmeria.user.utils

import id.co.melmeria.user.utils.ext.toCurrencyBlank
import id.co.melmeria.user.utils.ext.toPUT
import id.co.melmeria.user.utils.ext.toReceipt
import id.co.melmeria.user.utils.ext.toRupiah
import id.co.melmeria.util.ext.secondToMinuteSecondString
import org.junit.Assert.assertEquals
import org.junit.Test

class FormattersTest {
    @Test
    fun `amounts are whole rupiah with Indonesian grouping, rounded half-even`() {
        assertEquals("Rp1.500.000", 1500000L.toRupiah())
        // Half-even rounding sends 2.5 down to the even 2 and 3.5 up to the even 4, where half-up
        // would give 3 and 4.
        assertEquals("Rp2", 2.5.toRupiah())
        assertEquals("Rp4", 3.5.toRupiah())
        assertEquals("PUT 25.000", 25000.toPUT())
        assertEquals("1.500.000", 1500000L.toCurrencyBlank())
    }

    @Test
    fun `a receipt splits lines at semicolons and each at its first colon`() {
        // Total has no colon, so its value is empty, and the trailing semicolon yields one more
        // pair of two empty strings. In a:b the second colon stays in the value.
        assertEquals(
            listOf("Nama" to "Budi", "Catatan" to "a:b", "Total" to "", "" to ""),
            "Nama:Budi;Catatan:a:b;Total;".toReceipt()
        )
    }

    @Test
    fun `phone numbers lose their country prefix once, and countdowns read minutes and seconds`() {
        assertEquals("0819", "0062819".sanitizeMobileNumber())
        assertEquals("0819", "+62819".sanitizeMobileNumber())
        assertEquals("0819", "62819".sanitizeMobileNumber())
        // Only a leading 0062, +62 or 62 becomes 0, so the 62 inside 08162 stays.
        assertEquals("08162", "08162".sanitizeMobileNumber())

        assertEquals("01:15", 75.secondToMinuteSecondString())
        assertEquals("15:00", 900.secondToMinuteSecondString())
    }
}
