/*
 * Shows a step screen whose only action opens the office page in an in-app web view. onCreateView
 * inflates the layout, and onViewCreated then wires the button, since the synthetic view reference
 * needs the inflated view to exist. A click builds an intent for WebViewActivity with a title
 * extra, sets the office URL as its data and adds an Overflow flag before starting it.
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
import kotlinx.android.synthetic.main.fragment_activasi_stepper3.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

class ActivasiStepper3Fragment : Fragment() {

  /** Host of the office pages: the setting office_url. */
  private val officeUrl: String by property("office_url", "https://office.example/")

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_activasi_stepper3, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    btnBuyLicense.onClick {
      val intent = AnkoInternals.createIntent(
          requireActivity(), WebViewActivity::class.java,
          arrayOf("id.co.melmeria.user.network.Title" to getString(R.string.tc_virtual_office))
      )
      // The configured office URL is used as it is, with no path appended.
      intent.data = Uri.parse(officeUrl)
      intent.putExtra("id.co.melmeria.user.network.Overflow", false)
      startActivity(intent)
    }
  }
}
