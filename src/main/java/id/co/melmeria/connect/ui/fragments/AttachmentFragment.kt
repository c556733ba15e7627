/*
 * Offers the chat's attachment sources in a bottom sheet. Each option launches a system intent
 * through the host activity's startActivityForResult, so the result goes to the activity, not to
 * this fragment, under that option's request code. The camera options first create a temp file in
 * the app's external Pictures directory, store its path and name in the public fields, and pass a
 * FileProvider uri as the output target before the sheet closes.
 */
package id.co.melmeria.connect.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import id.co.melmeria.connect.R
import java.io.File

/**
 * The attachment sheet of a chat: camera photo (95) or video (951), gallery image (96), video (99),
 * audio (98) or document (97). Each choice starts its picker for the chat screen's result; a camera
 * shot is written to [file_path] ([file_name]) first.
 */
class AttachmentFragment : BottomSheetDialogFragment() {
    /**
     * Null until a camera option is chosen; capture sets both before the camera starts.
     */
    var file_path: String? = null
    var file_name: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.trenchat_fragment_attachment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.llCamera).setOnClickListener { capture(MediaStore.ACTION_IMAGE_CAPTURE, ".jpg", 95) }
        view.findViewById<View>(R.id.llVideoCamera).setOnClickListener { capture(MediaStore.ACTION_VIDEO_CAPTURE, ".mp4", 951) }
        view.findViewById<View>(R.id.llGallery).setOnClickListener { pick("image/*", 96) }
        view.findViewById<View>(R.id.llVideo).setOnClickListener { pick("video/*", 99) }
        view.findViewById<View>(R.id.llAudio).setOnClickListener { pick("audio/*", 98) }
        view.findViewById<View>(R.id.llDocument).setOnClickListener { pick("application/pdf", 97) }
    }

    private fun pick(type: String, requestCode: Int) {
        // GET_CONTENT with CATEGORY_OPENABLE limits the choices to content that can be opened as a
        // stream. When the fragment is detached, activity is null and nothing is launched.
        activity?.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType(type).addCategory(Intent.CATEGORY_OPENABLE), requestCode)
    }

    private fun capture(action: String, suffix: String, requestCode: Int) {
        val activity = activity ?: return
        // The name is the current millisecond clock as prefix, a part that createTempFile adds to
        // keep it unique, and the suffix, such as .jpg or .mp4.
        val file = File.createTempFile(System.currentTimeMillis().toString(), suffix, activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
        file_path = file.absolutePath
        file_name = file.name
        // The authority must match a FileProvider declared with this package name plus suffix, or
        // getUriForFile throws.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".user.chat.image.provider", file)
        // The write grant lets the camera app store its output at the uri.
        activity.startActivityForResult(Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), requestCode)
        // Allows state loss because the sheet may close after the activity has saved its state
        // while the camera takes over.
        dismissAllowingStateLoss()
    }
}
