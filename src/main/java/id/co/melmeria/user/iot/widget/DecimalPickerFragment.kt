/*
 * Dialog with two NumberPickers, one for the whole part of a Double and one for its fraction,
 * whose bounds, start value, title and tag come from the arguments. On the positive button the two
 * picker values are combined back into a Double and passed to listener along with the original
 * value, and then both buttons dismiss the dialog. listener is a plain field, so the caller must
 * set it after construction, and it is not carried in the arguments.
 */
package id.co.melmeria.user.iot.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import id.co.melmeria.user.iot.R
import id.co.melmeria.util.ext.argument
import id.co.melmeria.util.ext.argumentNotNull
import kotlin.math.roundToInt
import kotlin.math.truncate
import org.jetbrains.anko.sdk27.coroutines.onClick

class DecimalPickerFragment : DialogFragment() {
    val maxVal: Int by argument("ARG_MAX_VALUE")
    val minVal: Int by argument("ARG_MIN_VALUE")
    val fractionMinVal: Int by argumentNotNull("ARG_FRACTION_MIN_VALUE", 0)
    val fractionMaxVal: Int by argumentNotNull("ARG_FRACTION_MAX_VALUE", 0)
    val currentVal: Double by argumentNotNull("ARG_CURRENT_VALUE", 0.0)
    val title: String? by argument("ARG_TITLE", null)
    val tagVal: Int? by argument("ARG_TAG", null)

    /**
     * When null, the positive button only dismisses the dialog.
     */
    var listener: OnValueChangeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.decimal_picker_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no title the text view is hidden rather than left empty, so it takes no space.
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

        requireView().findViewById<NumberPicker>(R.id.numberPicker)?.apply {
            minValue = minVal
            maxValue = maxVal
            // toInt truncates toward zero, so 7.9 starts the whole picker at 7, and the remainder
            // goes to the fraction picker below.
            value = currentVal.toInt()
            tagVal?.let {
                tag = it
            }
        }

        requireView().findViewById<NumberPicker>(R.id.fractionPicker)?.apply {
            minValue = fractionMinVal
            maxValue = fractionMaxVal
            // The fraction is scaled by fractionMaxVal + 1: with 7.5 and max 9, (7.5 - 7) * 10 = 5.
            value = ((currentVal - truncate(currentVal)) * (fractionMaxVal + 1)).roundToInt().coerceAtMost(fractionMaxVal)
        }

        requireView().findViewById<Button>(R.id.btn_positive)?.onClick {
            if (listener != null) {
                val numPicker =
                    requireView().findViewById<NumberPicker>(R.id.numberPicker)
                if (numPicker != null) {
                    val fractionPicker =
                        requireView().findViewById<NumberPicker>(R.id.fractionPicker)
                    if (fractionPicker != null) {
                        // Focus is cleared on the button and both pickers before reading, so a
                        // number typed into a picker's text field is taken in first.
                        it?.clearFocus()
                        numPicker.clearFocus()
                        fractionPicker.clearFocus()
                        // This maps the picker back to a fraction of fractionMaxVal + 1: value 5
                        // with max 9 gives the original 0.5. A fractionMaxVal of 0 gives 0.0 here.
                        val fraction: Double = if (fractionMaxVal == 0) 0.0 else fractionPicker.value.toDouble() / (fractionMaxVal + 1)
                        // oldVal is always currentVal from the arguments, not a value the pickers
                        // held earlier.
                        listener?.onValueChange(
                            requireView().findViewById(R.id.numberPicker),
                            currentVal,
                            numPicker.value + fraction
                        )
                    }
                }
            }
            // Dismissal happens whether or not a listener or the pickers were found.
            dismiss()
        }
        requireView().findViewById<Button>(R.id.btn_negative)?.onClick {
            dismiss()
        }
    }

    interface OnValueChangeListener {
        fun onValueChange(picker: NumberPicker, oldVal: Double, newVal: Double)
    }

}
