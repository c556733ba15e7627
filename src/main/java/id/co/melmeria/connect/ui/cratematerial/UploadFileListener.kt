/*
 * Watches one file upload and passes its failure or success to a runnable on the activity's UI
 * thread. isImage tells the success runnable which list the file joins.
 */
package id.co.melmeria.connect.ui.cratematerial

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException
import com.torvitec.infra.manager.fileserver.IFileProxy
import com.torvitec.infra.manager.fileserver.RainbowFileDescriptor

class UploadFileListener(val activity: CreateMaterialActivity, val isImage: Boolean) : IFileProxy.IUploadFileListener {

    override fun onUploadInProgress(progress: Int) {
        // Upload progress is not shown
    }

    override fun onUploadFailed(descriptor: RainbowFileDescriptor?, error: RainbowServiceException?) {
        // Only the error is passed on; the failed descriptor is dropped.
        activity.runOnUiThread(UploadFailureRunnable(this, error))
    }

    override fun onUploadSuccess(descriptor: RainbowFileDescriptor?) {
        // descriptor may be null; UploadSuccessRunnable substitutes an empty one.
        activity.runOnUiThread(UploadSuccessRunnable(this, descriptor))
    }
}
