/*
 * Listens for one attachment's download and keeps its type and list position, so that each result
 * runnable can refresh the right adapter row.
 */
package id.co.melmeria.connect.ui.detailmaterial

import com.torvitec.infra.http.GetFileResponse
import com.torvitec.infra.manager.fileserver.IFileProxy

class DownloadListener constructor(val activity: DetailMaterialActivity, val type: String, val position: Int) : IFileProxy.IDownloadFileListener {
	/**
	 * Progress updates are ignored.
	 */
	override fun onDownloadInProgress(download: GetFileResponse?) {
	}

	override fun onDownloadFailed(downloadOnly: Boolean) {
		activity.runOnUiThread(DownloadFailedRunnable(this))
	}

	override fun onDownloadSuccess(download: GetFileResponse?) {
		activity.runOnUiThread(DownloadSuccessRunnable(this))
	}

}
