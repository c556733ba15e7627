/*
 * Gives every screen one implementation of the ToolbarHelper switches, each acting on the support
 * action bar through ?. calls. Also provides a helper that builds a mail compose intent.
 */
package id.co.melmeria.user.ui

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's screens with a toolbar set as the support action bar: the [ToolbarHelper]
 * switches act on that action bar and do nothing before one is set.
 */
open class BaseActivity : AppCompatActivity(), ToolbarHelper {

    /** The toolbar title; null shows an empty title. */
    var pageTitle: CharSequence? = null
        set(value) {
            field = value
            // The backing field keeps null, while the bar receives an empty string.
            supportActionBar?.title = value ?: ""
        }

    override fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun setToolbarTitle(titleRes: Int) {
        supportActionBar?.setTitle(titleRes)
    }

    override fun hideLogo() {
        supportActionBar?.setDisplayUseLogoEnabled(false)
    }

    override fun showToolbarTitle(showTitle: Boolean) {
        supportActionBar?.setDisplayShowTitleEnabled(showTitle)
    }

    override fun showToolbarBack(show: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(show)
    }

    override fun showToolbar(show: Boolean) {
        // Hides or shows the whole bar, not only its title.
        supportActionBar?.run { if (show) show() else hide() }
    }

    override fun setUseLogo(resId: Int) {
        supportActionBar?.run {
            // Setting a logo alone does not show it; the display flag must be enabled too, and
            // hideLogo turns it off again.
            setLogo(resId)
            setDisplayUseLogoEnabled(true)
        }
    }
}

/** An e-mail compose intent, as a mailto: link in a web page asks for. */
fun newEmailIntent(address: String?, subject: String?, body: String?, cc: String?) =
    Intent(Intent.ACTION_SEND).apply {
        // EXTRA_EMAIL and EXTRA_CC take arrays. A null address is still wrapped, giving a
        // one-element array that holds null.
        putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
        putExtra(Intent.EXTRA_SUBJECT, subject)
        putExtra(Intent.EXTRA_TEXT, body)
        // A null cc stores a null extra.
        putExtra(Intent.EXTRA_CC, cc?.let { arrayOf(it) })
        // The rfc822 type narrows the chooser to apps that handle e-mail.
        type = "message/rfc822"
    }
