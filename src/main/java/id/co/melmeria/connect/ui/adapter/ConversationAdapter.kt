package id.co.melmeria.connect.ui.adapter

import com.torvitec.infra.list.ArrayItemList

/**
 * Returns the last item, or null when the list is empty.
 */
fun <T> ArrayItemList<T?>.last(): T? {
  return if(count > 0 )
  {
    get(count-1)
  }
  else
    null
}
