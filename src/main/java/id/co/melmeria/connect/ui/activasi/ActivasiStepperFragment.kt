/*
 * Shows a step screen whose only action opens an office sub-page in an in-app web view. The layout
 * is inflated in onCreateView and the button is wired in onViewCreated, once the synthetic view
 * reference can resolve. A click starts WebViewActivity with a title extra, the page URL as intent
 * data and an Overflow flag set to false.
 */
package id.co.melmeria.connect.ui.activasi

import id.co.melmeria.util.ext.property
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import id.co.melmeria.connect.R
import id.co.melmeria.user.ui.WebViewActivity
import kotlinx.android.synthetic.main.fragment_activasi_stepper.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

class ActivasiStepperFragment : Fragment() {

    /** Host of the office pages: the setting office_url. */
    private val officeUrl: String by property("office_url", "https://office.example/")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_activasi_stepper, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnDaftarMBR.onClick {
            val intent = AnkoInternals.createIntent(
                requireActivity(), WebViewActivity::class.java,
                arrayOf("id.co.melmeria.user.network.Title" to getString(R.string.tc_text_upgrade))
            )
            // The path is joined by plain concatenation, so the setting must end in a slash: a
            // host ending in "/" gives host/tconn/mbr, while one without it gives hosttconn/mbr.
            intent.data = Uri.parse(officeUrl + "tconn/mbr")
            intent.putExtra("id.co.melmeria.user.network.Overflow", false)
            startActivity(intent)
        }
    }
}
