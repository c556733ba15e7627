/*
 * A click listener that does nothing, for clicks that should be ignored.
 */
package id.co.melmeria.connect.ui.activity

import android.view.View

internal object ChatActivityNoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) {}
}
