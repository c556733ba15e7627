/*
 * Decides what follows a successful update, on the UI thread.
 */
package id.co.melmeria.connect.ui.cratematerial

class UpdateMaterialSuccessRunnable(private val listener: UpdateMaterialListener) : Runnable {
    override fun run() {
        listener.activity.apply {
            // Without images or files, where null counts as empty, the result is returned at once;
            // otherwise getLatestItem runs.
            if (listImage.isEmpty() && (listFileDescriptor == null || listFileDescriptor!!.isEmpty())){
                returnResult()
            }else{
                getLatestItem()
            }
        }
    }
}
