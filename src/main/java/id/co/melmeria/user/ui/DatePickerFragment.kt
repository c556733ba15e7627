/*
 * Shows a spinner-style date picker dialog whose starting date, boundary date and optional title
 * come from the fragment's arguments. onCreateView inflates the layout. onViewCreated then fills
 * or hides the title, initialises the picker with this fragment as its change listener, and wires
 * the two buttons. Confirming passes the picker's current year, month and day to the external
 * listener, if one is set, and then closes the dialog. Cancelling only closes it.
 */
package id.co.melmeria.user.ui

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import id.co.melmeria.user.network.R
import id.co.melmeria.util.ext.argument
import id.co.melmeria.util.ext.date
import id.co.melmeria.util.ext.fullYear
import id.co.melmeria.util.ext.month

import java.util.Calendar

import org.jetbrains.anko.sdk27.coroutines.onClick

class DatePickerFragment : DialogFragment(),
        DatePickerDialog.OnDateSetListener,
        DatePicker.OnDateChangedListener {

    /**
     * Set by the caller; when null, confirming just dismisses the dialog without reporting a date.
     */
    var listener: DatePickerDialog.OnDateSetListener? = null

    val defaultDate: Calendar by argument(Arguments.ARG_DEF_DATE)
    val minimumDate: Calendar by argument(Arguments.ARG_MIN_DATE)
    /**
     * Defaults to null when the argument is absent, which hides the title view.
     */
    val title: String? by argument(Arguments.ARG_TITLE, null)

    /**
     * Each change re-initialises the picker at the new date, with this fragment still registered
     * as its listener.
     */
    override fun onDateChanged(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        requireView().findViewById<DatePicker>(R.id.datepicker)?.init(year, monthOfYear, dayOfMonth, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // No dialog title bar is used; the layout's own txt_title stands in for it.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.date_picker_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (title == null) {
            requireView().findViewById<TextView>(R.id.txt_title)?.apply {
                text = ""
                visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.txt_title)?.apply {
                text = title
                visibility = View.VISIBLE
            }
        }

        requireView().findViewById<DatePicker>(R.id.datepicker)?.apply {
            init(defaultDate.fullYear, defaultDate.month, defaultDate.date, this@DatePickerFragment)
            // The ARG_MIN_DATE calendar becomes the picker's upper bound, so no later date can be
            // chosen.
            maxDate = minimumDate.time.time
            @Suppress("DEPRECATION")
            calendarViewShown = false
            spinnersShown = true
        }

        requireView().findViewById<Button>(R.id.btn_positive)?.onClick { clicked ->
            listener?.let { dateSetListener ->
                requireView().findViewById<DatePicker>(R.id.datepicker)?.let {
                    // Clearing focus commits any value still being typed into a spinner field
                    // before year, month and day are read.
                    clicked?.clearFocus()
                    it.clearFocus()
                    // The month is zero-based, as in Calendar.
                    dateSetListener.onDateSet(requireView().findViewById<DatePicker>(R.id.datepicker), requireView().findViewById<DatePicker>(R.id.datepicker).year, requireView().findViewById<DatePicker>(R.id.datepicker).month, requireView().findViewById<DatePicker>(R.id.datepicker).dayOfMonth)
                }
            }

            // The dialog dismisses whether or not a listener is set.
            dismiss()
        }

        requireView().findViewById<Button>(R.id.btn_negative)?.onClick {
            dismiss()
        }
    }

    /**
     * Forwards the picker's date-set callbacks unchanged to the external listener, if one is set.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        listener?.onDateSet(view, year, month, dayOfMonth)
    }
}
