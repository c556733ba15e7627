/*
 * Two-way binding for an EditText "text" attribute: setTextInput writes the bound string, the
 * watcher tells the binding about each edit, and getTextInput returns the current text as a
 * String.
 */
package id.co.melmeria.user.auth.features.pin.verify

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.databinding.BindingAdapter
import androidx.databinding.InverseBindingAdapter
import androidx.databinding.InverseBindingListener

@InverseBindingAdapter(attribute = "text")
fun EditText.getTextInput(): String = text.toString()

@BindingAdapter(value = ["textAttrChanged"])
fun EditText.setListener(listener: InverseBindingListener?) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // The listener is null when no two-way binding is set, so edits then notify nothing;
            // otherwise the binding reads the new value back through getTextInput.
            listener?.onChange()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    })
}

@BindingAdapter(value = ["text"])
fun EditText.setTextInput(value: String) {
    setText(value)
}
