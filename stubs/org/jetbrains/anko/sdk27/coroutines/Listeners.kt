// Stand-in for Anko (org.jetbrains.anko), which no registry serves: only the members this app calls.
// anko-sdk27-coroutines: view listeners whose handlers run as coroutines (on the main thread by default).
package org.jetbrains.anko.sdk27.coroutines

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Adapter
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.TextView
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun View.onClick(context: CoroutineContext = Dispatchers.Main, handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v -> GlobalScope.launch(context) { handler(v) } }
}

fun View.onFocusChange(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(v: View, hasFocus: Boolean) -> Unit
) {
    setOnFocusChangeListener { v, hasFocus -> GlobalScope.launch(context) { handler(v, hasFocus) } }
}

fun CompoundButton.onCheckedChange(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(buttonView: CompoundButton?, isChecked: Boolean) -> Unit
) {
    setOnCheckedChangeListener { buttonView, isChecked -> GlobalScope.launch(context) { handler(buttonView, isChecked) } }
}

fun TextView.textChangedListener(context: CoroutineContext = Dispatchers.Main, init: TextWatcherBuilder.() -> Unit) {
    addTextChangedListener(TextWatcherBuilder(context).apply(init))
}

/** A TextWatcher whose callbacks are the handlers given to it; callbacks without one do nothing. */
class TextWatcherBuilder(private val context: CoroutineContext) : TextWatcher {
    private var textChangedHandler: (suspend CoroutineScope.(CharSequence?, Int, Int, Int) -> Unit)? = null
    private var afterChangedHandler: (suspend CoroutineScope.(Editable?) -> Unit)? = null

    fun onTextChanged(listener: suspend CoroutineScope.(s: CharSequence?, start: Int, before: Int, count: Int) -> Unit) {
        textChangedHandler = listener
    }

    fun afterTextChanged(listener: suspend CoroutineScope.(s: Editable?) -> Unit) {
        afterChangedHandler = listener
    }

    /**
     * No before-change handler can be set, so this always does nothing. Anko's text watcher
     * builder also takes a beforeTextChanged handler.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val handler = textChangedHandler ?: return
        GlobalScope.launch(context) { handler(s, start, before, count) }
    }

    override fun afterTextChanged(s: Editable?) {
        val handler = afterChangedHandler ?: return
        GlobalScope.launch(context) { handler(s) }
    }
}

fun AdapterView<out Adapter>.onItemSelectedListener(
    context: CoroutineContext = Dispatchers.Main,
    init: ItemSelectedListenerBuilder.() -> Unit
) {
    setOnItemSelectedListener(ItemSelectedListenerBuilder(context).apply(init))
}

class ItemSelectedListenerBuilder(private val context: CoroutineContext) : AdapterView.OnItemSelectedListener {
    private var selectedHandler: (suspend CoroutineScope.(AdapterView<*>?, View?, Int, Long) -> Unit)? = null

    fun onItemSelected(listener: suspend CoroutineScope.(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) -> Unit) {
        selectedHandler = listener
    }

    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        val handler = selectedHandler ?: return
        GlobalScope.launch(context) { handler(p0, p1, p2, p3) }
    }

    /**
     * This always does nothing, and no handler can be set for it. Anko's builder also takes an
     * onNothingSelected handler.
     */
    override fun onNothingSelected(p0: AdapterView<*>?) {}
}
