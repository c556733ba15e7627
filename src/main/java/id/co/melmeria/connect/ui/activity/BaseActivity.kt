/*
 * Gives activities a shared base for a loading dialog, an upgrade button, a custom-view snackbar
 * and network-state handling. Subclasses call init after their layout is set; it creates the
 * dialog, passes this activity to an EventReceiver and wires the upgrade button if the layout has
 * one. Network changes arrive in eventNetwork, are stored for isConnected, and go on the UI thread
 * either to a registered NetworkChangeListener or to the default error header.
 */
package id.co.melmeria.connect.ui.activity

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.custom.Loading
import id.co.melmeria.connect.utils.EventReceiver
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

open class BaseActivity : AppCompatActivity(), EventReceiver.EventCallback {
  /**
   * Null until init runs, so showLoading and dismissLoading do nothing before then.
   */
  private var loading: Loading? = null
  var networkListener: NetworkChangeListener? = null
  private var isConnected = true

  protected fun init() {
    loading = Loading(this)
    EventReceiver(this)
    // The ?. call leaves layouts without this button untouched.
    findViewById<Button>(R.id.btnUpgradeLisence)?.onClick {
      startActivity<UpdateFiturActivity>()
    }
  }

  protected fun setNetworkChangeListener(listener: NetworkChangeListener) {
    this.networkListener = listener
  }

  protected fun backAction(view: View) {
    view.setOnClickListener {
      onBackPressed()
    }
  }

  protected fun showLoading() {
    runOnUiThread {
      loading?.show()
    }
  }

  fun dismissLoading() {
    runOnUiThread {
      loading?.dismiss()
    }
  }

  /**
   * Returns the snackbar unshown, so the caller must call show(). The stock text is hidden and the
   * padding cleared so that the custom view, inserted at index 0, fills the bar.
   */
  protected fun showSnackBar(rootView: View, customView: View): Snackbar {
    val snackbar = Snackbar.make(rootView, "", Snackbar.LENGTH_LONG)
    val layout = snackbar.view as Snackbar.SnackbarLayout
    layout.setBackgroundColor(resources.getColor(R.color.white))
    val textView = layout.findViewById<View>(R.id.snackbar_text) as TextView
    textView.visibility = View.INVISIBLE
    layout.setPadding(0, 0, 0, 0)
    layout.addView(customView, 0)
    return snackbar
  }

  interface NetworkChangeListener {
    fun onChange(isConnect: Boolean)
  }

  override fun eventNetwork(isConnected: Boolean) {
    this.isConnected = isConnected;
    runOnUiThread {
      // A registered listener replaces the default header handling rather than adding to it.
      if (networkListener != null) {
        networkListener!!.onChange(isConnected)
      } else {
        showErrorConnection(isConnected)
      }
    }
  }

  protected fun showErrorConnection(isHideNotice: Boolean) {
    if (findViewById<RelativeLayout>(R.id.rlVErrorHeader) != null) {
      // The toast listener is attached only on the first call, so repeated network events do not
      // replace it.
      if (!this.findViewById<ImageButton>(R.id.ibVErrorAction).hasOnClickListeners()) {
        this.findViewById<ImageButton>(R.id.ibVErrorAction).setOnClickListener(object : View.OnClickListener {
          override fun onClick(v: View?) {
            Toast.makeText(this@BaseActivity, "Check Connection", Toast.LENGTH_SHORT).show()
          }

        })
      }
    }
    val rlConnectionError = findViewById<RelativeLayout>(R.id.rlVErrorHeader)
    // True (connected) hides the header; false shows it.
    rlConnectionError?.visibility = if (isHideNotice) View.GONE else View.VISIBLE
  }

  protected fun isConnected(): Boolean = isConnected
}
