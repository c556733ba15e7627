/*
 * After the items are fetched, reloads the activity's data and then passes its tvPublished view to
 * showPopUpDialog.
 */
package id.co.melmeria.connect.ui.detailmaterial

import android.widget.TextView
import id.co.melmeria.connect.R
import id.co.melmeria.connect.utils.showPopUpDialog

class FetchSuccessRunnable(private val listener: FetchItemListener) : Runnable {
	override fun run() {
		listener.activity.getData()
		val tvPublished = listener.activity.findViewById<TextView>(R.id.tvPublished)
		showPopUpDialog(tvPublished, false, null)
	}

}
