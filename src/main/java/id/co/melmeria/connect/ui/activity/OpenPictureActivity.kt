/*
 * Loads the file named by the file_path extra into the full-screen image with Glide, and titles
 * the screen with the file's name.
 */
package id.co.melmeria.connect.ui.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import id.co.melmeria.connect.R
import java.io.File

/** Shows a picture of a chat (the local file "file_path") on the whole screen. */
class OpenPictureActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trenchat_activity_open_picture)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Without the extra, file is null and the title stays empty.
        val file = intent.getStringExtra("file_path")?.let { File(it) }
        title = file?.name
        // A null, missing or unreadable file shows ic_broken_image in place of the picture.
        Glide.with(this).load(file).error(R.drawable.ic_broken_image).into(findViewById<ImageView>(R.id.ivPicture))
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
