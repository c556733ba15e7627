/*
 * Previews an attachment before it is sent and takes its caption. A video shows only its name;
 * anything else is loaded into the preview by Glide. On send it returns RESULT_OK with the
 * original intent data and file_path passed on unchanged, so the caller still knows which source
 * was picked.
 */
package id.co.melmeria.connect.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import id.co.melmeria.connect.R
import java.io.File

/**
 * Shows the picture (or the video's name) about to be sent in a chat and takes its caption; sends
 * back "message" with the picked uri (data) or the camera's "file_path".
 */
class SendAttachmentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trenchat_activity_send_attachment)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val filePath = intent.getStringExtra("file_path")
        // my_provider true means the attachment is the local file at file_path; otherwise the
        // intent's uri is shown.
        val source: Any? = if (intent.getBooleanExtra("my_provider", false)) filePath?.let { File(it) } else intent.data
        if (intent.getBooleanExtra("is_video", false)) {
            // file_name wins. Otherwise the uri's last path segment is shown, which is null when
            // the source is a File.
            findViewById<TextView>(R.id.tvFileName).text = intent.getStringExtra("file_name") ?: (source as? Uri)?.lastPathSegment
        } else {
            Glide.with(this).load(source).into(findViewById<ImageView>(R.id.ivPreview))
        }
        findViewById<ImageView>(R.id.btnSend).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().setData(intent.data).putExtra("file_path", filePath)
                .putExtra("message", findViewById<EditText>(R.id.etCaption).text.toString()))
            finish()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
