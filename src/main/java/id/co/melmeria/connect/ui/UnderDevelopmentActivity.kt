/*
 * A static screen. Its title comes from the ARG_TITLE extra and its text is a fixed string
 * resource; the up arrow just finishes it.
 */
package id.co.melmeria.connect.ui

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import id.co.melmeria.connect.R
import id.co.melmeria.util.ext.argumentNotNull

/** Tells that the menu given as ARG_TITLE is not available yet. */
class UnderDevelopmentActivity : AppCompatActivity() {

    private val menuTitle: String by argumentNotNull("ARG_TITLE", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_under_development)
        title = menuTitle
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tvUnderDevelopment).text = getString(R.string.tc_text_on_develop)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Finishing returns to the screen that started this one; returning true marks the up press
        // as handled.
        finish()
        return true
    }
}
