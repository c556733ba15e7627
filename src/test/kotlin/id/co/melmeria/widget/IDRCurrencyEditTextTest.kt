/*
 * Robolectric tests of IDRCurrencyEditText. Whatever text is set, the field keeps Rp plus the
 * amount's digits grouped by dots, with the cursor at the end. assertShows checks text, amount and
 * cursor together.
 */
package id.co.melmeria.widget

import android.view.ContextThemeWrapper
import id.co.melmeria.connect.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IDRCurrencyEditTextTest {
    /**
     * A new field for each test, since JUnit builds a new test object each time; it starts as Rp
     * with amount 0.
     */
    private val field = IDRCurrencyEditText(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

    private fun assertShows(text: String, amount: Long) {
        assertEquals(text, field.text.toString())
        assertEquals(amount, field.getAmount())
        assertEquals(text.length, field.selectionEnd)
    }

    @Test
    fun `typed digits are regrouped behind Rp, and too short a text falls back to Rp`() {
        assertShows("Rp", 0)
        field.setText("Rp1.0005")
        // The digits 10005 are regrouped: the dot after 1 moves to before the last three digits.
        assertShows("Rp10.005", 10005)
        assertEquals("Rp10.005", field.getRawTextAmount())
        field.setText("R")
        assertShows("Rp", 0)
    }

    @Test
    fun `a set amount is shown formatted, zero or less shows only Rp`() {
        field.setAmount(1500000)
        assertShows("Rp1.500.000", 1500000)
        field.setAmount(-5)
        assertShows("Rp", 0)
        field.setAmount(7000)
        field.clearAmount()
        assertShows("Rp", 0)
    }

    @Test
    fun `a text without digits resets to Rp, and too many digits keep the amount`() {
        field.setText("Rpabc")
        assertShows("Rp", 0)
        field.setAmount(1500000)
        field.setText("Rp1.500.000999999999999999")
        // The 22 digits exceed a Long, so the earlier text and amount stay.
        assertShows("Rp1.500.000", 1500000)
    }
}
