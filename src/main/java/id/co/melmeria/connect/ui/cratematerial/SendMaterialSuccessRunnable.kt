/*
 * Picks the step that follows a created item, based on the attachments pending on the activity.
 */
package id.co.melmeria.connect.ui.cratematerial

class SendMaterialSuccessRunnable(private val listener: SendMaterialListener) : Runnable {
    override fun run() {
        listener.activity.apply {
            // A null file list counts as empty. With no images and no files the material is posted
            // at once; otherwise getLatestItem runs first.
            if (listImage.isEmpty() && (listFileDescriptor == null || listFileDescriptor!!.isEmpty())) {
                postingMaterialToMelmeria()
            } else {
                getLatestItem()
            }
        }
    }
}
