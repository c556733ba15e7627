/*
 * Shows "Rp" followed by a whole number grouped in the Indonesian style, and keeps `_amount` equal
 * to the number shown. Each edit goes to the watcher, which keeps only the digits, reparses them
 * and passes the formatted text to setRawAmount. setRawAmount rewrites the text with the watcher
 * detached, moves the cursor to the end and reparses the amount. setAmount and clearAmount also go
 * through the watcher.
 */
package id.co.melmeria.widget

import android.content.Context
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import java.text.NumberFormat
import java.util.Locale

class IDRCurrencyEditText : AppCompatEditText {
    companion object {
        private const val currency = "Rp"
    }

    private val locale = Locale("in", "ID")
    /**
     * Only the non-blank branch of setRawAmount updates this, so after a reset getRawTextAmount
     * still returns the earlier text.
     */
    private var amountText = ""
    private var _amount = 0L

    internal val formatter = NumberFormat.getInstance(locale)

    private var amount = 0L

    private val currencyTextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            val string = editable?.toString() ?: ""

            // The bare prefix, or text of two characters or fewer such as the "R" left after
            // deleting the "p", resets the field to "Rp" with amount 0.
            if (string == currency || string.length <= 2 || string.isBlank()) {
                setRawAmount("")
                return
            }

            val amountString = string
                    .replace("[^0-9]".toRegex(), "")

            // With no digits left the text resets; digits beyond the Long range keep the previous amount.
            val tgtAmount = amountString.toLongOrNull()
            if (tgtAmount == null) {
                setRawAmount(if (amountString.isEmpty()) "" else "$currency${formatter.format(_amount)}")
                return
            }

            // For example, typing "Rp1.2345" leaves the digits "12345", which are shown as
            // "Rp12.345".
            setRawAmount("$currency${formatter.format(tgtAmount)}")
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }


    /**
     * The prefix is set before the watcher is attached, so this first text skips the watcher.
     */
    constructor(context: Context) : super(context) {
        setText("Rp")
        setFocusAtTheEnd()
        addTextChangedListener(currencyTextWatcher)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setText("Rp")
        setFocusAtTheEnd()
        addTextChangedListener(currencyTextWatcher)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setText("Rp")
        setFocusAtTheEnd()
        addTextChangedListener(currencyTextWatcher)
    }

    fun setAmount(value: Long) {
        amount = value
        _amount = value

        // This goes through the watcher, which sets `_amount` back to 0. Only a positive value is
        // restored, by the second setText, so zero or a negative value ends as 0.
        setText("Rp")

        if (value <= 0L) return

        val amountString = "$currency${formatter.format(value)}"

        setText(amountString)
    }

    fun getAmount(): Long {
        return _amount
    }

    internal fun setRawAmount(strAmount: String) {
        // Detached so that the setText calls below do not re-enter afterTextChanged.
        removeTextChangedListener(currencyTextWatcher)

        if (strAmount.isBlank()) {
            setText(currency)
            addTextChangedListener(currencyTextWatcher)
            _amount = 0L
            setFocusAtTheEnd()
            return
        }

        amountText = strAmount
        setText(strAmount)

        addTextChangedListener(currencyTextWatcher)
        setFocusAtTheEnd()

        _amount = text
                .toString()
                .replace("[^0-9]".toRegex(), "")
                .toLong()
    }

    /**
     * Called after each setText so the next typed digit goes after the last digit of the number.
     */
    private fun setFocusAtTheEnd() {
        val spannable = getText() as Spannable
        Selection.setSelection(spannable, text?.length ?: 0)
    }

    fun getRawTextAmount() = amountText

    fun clearAmount() {
        setAmount(0)
    }

}
