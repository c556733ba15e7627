/*
 * Receives file upload callbacks for success, progress percent and failure, and takes no action in
 * any of them.
 */
package id.co.melmeria.connect.ui.activity

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException
import com.torvitec.infra.manager.fileserver.IFileProxy
import com.torvitec.infra.manager.fileserver.RainbowFileDescriptor

class UploadAttachmentListener: IFileProxy.IUploadFileListener {
    override fun onUploadSuccess(fileDescriptor: RainbowFileDescriptor) {
    }

    override fun onUploadInProgress(percent: Int) {

    }

    override fun onUploadFailed(p0: RainbowFileDescriptor?, p1: RainbowServiceException?) {
    }
}
