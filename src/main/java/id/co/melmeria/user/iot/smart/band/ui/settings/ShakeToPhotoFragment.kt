/*
 * Camera screen that takes a photo on a tap, or after a four-second countdown when the shared
 * settings view model signals a capture. Each picture goes two ways. A 200×200 bitmap is
 * circle-cropped into the gallery thumbnail, and a JPEG is written to a folder on external storage
 * and then media-scanned. The URI from the scan is kept so that tapping the thumbnail can open the
 * photo in a viewer. When the fragment is destroyed, selfie detection is turned off in the shared
 * view model.
 */
package id.co.melmeria.user.iot.smart.band.ui.settings

import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Facing
import id.co.melmeria.user.iot.R
import kotlinx.android.synthetic.main.fragment_shake_to_photo.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.io.File

class ShakeToPhotoFragment : Fragment() {
    val settingViewModel: SettingViewModel by sharedViewModel()
    /**
     * Non-null while a countdown runs, so capture signals that arrive then are ignored; onFinish
     * clears it so the next signal can start a new countdown.
     */
    var timer: CountDownTimer? = null
    /**
     * Stays null until the first saved photo has been scanned, and the gallery tap does nothing
     * until then.
     */
    var uri: Uri? = null
    companion object {
        const val TAG = "ShakeToPhotoFragment"
        val fileDirectory = Environment.getExternalStorageDirectory().path + "/MelmeRiaConnect"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_shake_to_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        settingViewModel.onCaptureAction.observe(this, Observer {
            if (timer == null) {
                tv_timer?.visibility = View.VISIBLE
                timer = object : CountDownTimer(4000, 1000) {
                    override fun onFinish() {
                        camera?.takePicture()
                        tv_timer?.visibility = View.GONE
                        timer = null
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        // Integer division shows whole seconds left, e.g. 2999 ms shows 2.
                        val seconds = (millisUntilFinished / 1000).toInt()
                        tv_timer?.text = seconds.toString()

                    }

                }.start()
            }
        })


        // Tying the camera to the view lifecycle lets the library open and close it along with the
        // view.
        camera?.setLifecycleOwner(viewLifecycleOwner)
        camera?.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                super.onPictureTaken(result)
                // The bitmap only feeds the thumbnail; the full picture is saved separately below.
                result.toBitmap(200, 200) { bitmap ->
                    Glide.with(this@ShakeToPhotoFragment)
                        .load(bitmap)
                        .apply(RequestOptions.circleCropTransform())
                        .into(iv_gallery)

                }
                val file: File = createFile(
                    fileDirectory,
                    "img_" + System.currentTimeMillis().toString() + ".jpg"
                )
                result.toFile(file) {
                    // Skips the scan if the fragment is no longer attached to a context.
                    val ctx = context ?: return@toFile
                    // Set once the file has been written and scanned, as a content URI that other
                    // apps can open.
                    MediaScannerConnection.scanFile(ctx, arrayOf(file.path), arrayOf("image/jpeg")) { _, scannedUri ->
                        activity?.runOnUiThread { uri = scannedUri }
                    }
                }

            }
        })


        iv_capture?.onClick {
            camera?.takePicture()
        }

        iv_switch?.onClick {
            // Any facing other than BACK switches to BACK.
            if (camera?.facing == Facing.BACK) {
                camera?.facing = Facing.FRONT
            } else {
                camera?.facing = Facing.BACK


            }
        }

        iv_gallery?.onClick {
            if (uri != null) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.setDataAndType(uri, "image/*")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }

    }

    /**
     * Creates only the last directory level if it is missing; the returned File is only a path and
     * is written later by toFile.
     */
    fun createFile(fileDirectory: String, fileName: String): File {
        val directory = File(fileDirectory)
        if (!directory.exists()) {
            directory.mkdir()
        }
        return File(directory, fileName)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Keeps selfie detection off once this screen is gone.
        settingViewModel.setSelfieDetection(false)
    }
}
