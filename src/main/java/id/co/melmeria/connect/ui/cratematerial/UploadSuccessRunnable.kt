/*
 * Records an uploaded file on the activity and refreshes the attachment adapters. Image uploads go
 * straight into listImage. Other uploads join listFileDescriptor, which is then sorted again by
 * MIME type into four lists.
 */
package id.co.melmeria.connect.ui.cratematerial

import com.torvitec.infra.manager.fileserver.RainbowFileDescriptor

import java.util.ArrayList

class UploadSuccessRunnable(private val listener: UploadFileListener, private val descriptor: RainbowFileDescriptor?) : Runnable {
    override fun run() {
        listener.activity.apply {
            setProgressBar(false)
            if (listener.isImage){
                // A null descriptor becomes an empty one, so no null enters the list.
                listImage.add(descriptor ?: RainbowFileDescriptor())
                attachmentImageAdapter?.updateListFile(listImage)
            }else{
                // These lists are rebuilt on every non-image upload because the loop walks all of
                // listFileDescriptor again. For example, with a PDF already listed, adding an MP4
                // gives one document and one video, with no duplicates.
                listVideo = ArrayList()
                listAudio = ArrayList()
                listDocument = ArrayList()
                // If listFileDescriptor is null, nothing is added and the loop is skipped.
                listFileDescriptor?.add(descriptor ?: RainbowFileDescriptor())
                listFileDescriptor?.forEach {
                    // Substrings are checked in order and the first match wins; anything else
                    // becomes a document.
                    when {
                        it.typeMIME.contains("image") -> {
                            // listImage is not cleared first, since it also holds images uploaded
                            // directly; entries already present are skipped.
                            if (listImage.none { img -> img === it }) listImage.add(it)
                            attachmentImageAdapter?.updateListFile(listImage)
                        }
                        it.typeMIME.contains("video") -> {
                            listVideo.add(it)
                            attachmentVideoAdapter?.updateListFile(listVideo)
                        }
                        it.typeMIME.contains("audio") -> {
                            listAudio.add(it)
                            attachmentAudioAdapter?.updateListFile(listAudio)
                        }
                        else -> {
                            listDocument.add(it)
                            attachmentDocumentAdapter?.updateListFile(listDocument)
                        }
                    }
                }
            }
        }
    }
}
