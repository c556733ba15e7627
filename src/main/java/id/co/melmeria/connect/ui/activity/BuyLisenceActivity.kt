/*
 * Shows a web page about a license upgrade next to a terms checkbox. Tapping the button opens
 * UpdateFiturActivity only when the box is ticked, and otherwise shows a short toast asking the
 * user to agree. setProgressBar swaps the button label for a spinner and blocks touches on the
 * window while it is on.
 */
package id.co.melmeria.connect.ui.activity

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import id.co.melmeria.connect.R
import kotlinx.android.synthetic.main.trenchat_activity_buy_lisence.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class BuyLisenceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trenchat_activity_buy_lisence)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        initView()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun initView() {
        wvBanner.loadUrl("http://cms-dev.example/static/upgrade-mitra-pebisnis?step=2")
        // A plain WebViewClient makes links load inside wvBanner instead of going to an external
        // browser, and JavaScript is enabled for the loaded page.
        wvBanner.webViewClient = WebViewClient()
        wvBanner.settings.javaScriptEnabled = true

        rlButton.onClick {
            if(cbTerms.isChecked){
                setProgressBar(true)
                startActivity<UpdateFiturActivity>()
                setProgressBar(false)
            } else{
                Toast.makeText(this@BuyLisenceActivity,
                    getString(R.string.tc_term_and_condition_agreement),
                    Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun setProgressBar(show:Boolean) {
        if(show){
            rlButton.isClickable = false
            tvButton.visibility = View.GONE
            pbButton.visibility = View.VISIBLE
            // FLAG_NOT_TOUCHABLE stops the whole window from getting touches, so nothing can be
            // tapped until the else branch clears the flag.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else{
            if(!show){
                rlButton.isClickable = true
                tvButton.visibility = View.VISIBLE
                pbButton.visibility = View.GONE
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        }

    }
}
