/*
 * When fetching channel items fails, shows a generic error alert on the UI thread with no detail
 * about the error.
 */
package id.co.melmeria.connect.ui.detailmaterial

import id.co.melmeria.connect.R
import id.co.melmeria.user.utils.ext.showAppCompatAlert

class FetchFailedRunnable(private val listener: FetchItemListener) : Runnable {
	override fun run() {
		listener.activity.showAppCompatAlert(listener.activity.getString(R.string.tc_dialog_something_wrong))
	}

}
