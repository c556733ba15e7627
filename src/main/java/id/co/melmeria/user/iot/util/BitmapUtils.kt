/*
 * Renders views into bitmaps and shares a screenshot. doShareSc draws a view, then on the IO
 * dispatcher passes the bitmap to saveImage. saveImage writes a PNG into the cache's images folder
 * and returns a FileProvider uri. doShareSc then either shows a failure toast on the main thread
 * or opens a share chooser for that uri. createBitmapFromView measures and lays out the view
 * itself, so it can render a view that is not on screen.
 */
package id.co.melmeria.user.iot.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.core.view.drawToBitmap
import id.co.melmeria.user.iot.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

fun createBitmapFromView(v:View): Bitmap {

    // Replaces the view's existing layout params with wrap-content ones, so whatever params the
    // caller had set are lost.
    v.layoutParams = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT
    )
    // UNSPECIFIED with size 0 lets the view take whatever width and height its content asks for.
    val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    v.measure(measureSpec, measureSpec)
    v.layout(0, 0, v.measuredWidth, v.measuredHeight)
    val bitmap = Bitmap.createBitmap(
        v.measuredWidth,
        v.measuredHeight,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    v.layout(v.left, v.top, v.right, v.bottom)
    v.draw(canvas)

    return bitmap
}

/**
 * Overwrites any cached file with the same name. Returns null only when an IOException is thrown
 * during writing.
 */
fun Context.saveImage(name : String, image : Bitmap): Uri? {
    var uri : Uri? = null
    val cachePath = File(cacheDir, "images")
    try {
        cachePath.mkdirs()
        val file = File(cachePath, name)
        val fileOutputStream = FileOutputStream(file)
        // The quality value 100 has no effect for lossless PNG.
        image.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
        fileOutputStream.flush()
        fileOutputStream.close()
        uri = FileProvider.getUriForFile(
                this,
                "${applicationContext.packageName}.paytrenconnect.image.provider",
                file
        )
    } catch (e: IOException) {
        // uri stays null on failure
    }

    return uri
}

fun Context.doShareSc(view: View) {
    // drawToBitmap runs on the calling thread before the coroutine starts, and the view must
    // already be laid out.
    val screenshot = view.drawToBitmap()

    GlobalScope.launch(Dispatchers.IO) {
        // The file name is fixed, so each share replaces the previous screenshot.
        val uri = this@doShareSc.saveImage("sc.png", screenshot)
        if (uri == null) {
            val msg = getString(R.string.pt_err_share_failed)
            // Toasts need a looper thread
            withContext(Dispatchers.Main) {
                val t = Toast.makeText(this@doShareSc, msg, Toast.LENGTH_SHORT)
                t.show()
            }
        } else {
            val intent = Intent(Intent.ACTION_SEND)
            // Lets the receiving app read the FileProvider uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.type = "image/png"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            val chooser = Intent.createChooser(intent, getString(R.string.pt_bagikan))
            startActivity(chooser)
        }
    }
}
