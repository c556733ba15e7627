/*
 * After a successful delete, hides the progress bar and shows a success alert, passing the
 * activity's returnResult as the alert's listener.
 */
package id.co.melmeria.connect.ui.detailmaterial

import id.co.melmeria.connect.R
import id.co.melmeria.user.utils.ext.showAppCompatAlert

class DeleteSuccessRunnable(private val listener: DeleteMaterialListener) : Runnable {
	override fun run() {
		listener.activity.setProgressBar(false)
		listener.activity.showAppCompatAlert(listener.activity.getString(R.string.tc_success_remove_material), listener = { listener.activity.returnResult() })
	}

}
