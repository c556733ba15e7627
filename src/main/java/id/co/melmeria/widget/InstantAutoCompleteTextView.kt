/*
 * An auto-complete text field whose suggestion list opens on focus and filters even when the field
 * is empty.
 */
package id.co.melmeria.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

/**
 * Auto-complete field that lists its suggestions at once: filtering needs no typed characters, and
 * gaining focus opens the drop-down with the current text.
 */
class InstantAutoCompleteTextView : AppCompatAutoCompleteTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Always true, so an empty field still filters and the threshold is ignored.
     */
    override fun enoughToFilter(): Boolean = true

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Without an adapter there is nothing to filter, and showing a drop-down needs a visible
        // window.
        if (focused && adapter != null && windowVisibility == VISIBLE) {
            // Filters on the current text; the key code is 0 because no key press triggered it.
            performFiltering(text, 0)
            showDropDown()
        }
    }
}
