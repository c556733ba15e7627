package id.co.melmeria.widget

import android.content.Context
import android.graphics.Rect
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

/** An auto-complete field that shows all its suggestions as soon as it gets focus, before any typing. */
class InstantAutoCompleteTextView(context: Context) : AppCompatAutoCompleteTextView(context) {

    override fun enoughToFilter() = true

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (focused && adapter != null) performFiltering(text, 0)
    }
}
