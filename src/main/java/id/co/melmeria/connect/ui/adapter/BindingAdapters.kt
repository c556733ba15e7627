/*
 * Data-binding adapters that map a Boolean to a view's visibility and bind a Long amount both ways
 * on IDRCurrencyEditText through a setter, getter and change-listener trio.
 */
package id.co.melmeria.connect.ui.adapter

import android.view.View
import androidx.databinding.BindingAdapter
import androidx.databinding.InverseBindingAdapter
import androidx.databinding.InverseBindingListener
import id.co.melmeria.widget.IDRCurrencyEditText
import org.jetbrains.anko.sdk27.coroutines.textChangedListener

@BindingAdapter("isGone")
fun bindIsGone(view: View, isGone: Boolean) {
  view.visibility = if (isGone) View.GONE else View.VISIBLE
}

/**
 * True hides the view but keeps its space (INVISIBLE), and false shows it.
 */
@BindingAdapter("isVisible")
fun bindIsVisible(view: View, isGone: Boolean) {
  view.visibility = when(isGone){
    true -> View.INVISIBLE
    false -> View.VISIBLE
  }
}

@BindingAdapter("amount")
fun setAmount(view: IDRCurrencyEditText, amount: Long) {
  // Writing only on a differing value keeps the view's own amount from being set back onto it.
  if (view.getAmount() != amount) {
    view.setAmount(amount)
  }
}

@InverseBindingAdapter(attribute = "amount", event = "amountAttrChanged")
fun getAmount(view: IDRCurrencyEditText): Long {
  return view.getAmount()
}

@BindingAdapter("app:amountAttrChanged")
fun setListeners(view: IDRCurrencyEditText, attrChange:InverseBindingListener) {


  // Each text edit signals the binding, which then reads the value through getAmount.
  view.textChangedListener {
    onTextChanged {char, start, before, count ->
      attrChange.onChange()
    }
  }
}
