/*
 * Screen for typing a meeting code. The button hands the text to InputMeetingCodeViewModel.join;
 * the loading flag shows the progress bar and disables the button; errors come back as alert
 * dialogs. The meeting address the view model emits opens the meeting page, and this screen
 * closes.
 */
package id.co.melmeria.connect.ui.vidcon

import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import id.co.melmeria.connect.R
import id.co.melmeria.connect.utils.showAppCompatAlert
import id.co.melmeria.util.ext.toVisibilityGone
import kotlinx.android.synthetic.main.activity_input_meeting_code.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Joins a meeting by the code its owner shared: the meeting page opens in VidConWebviewActivity. */
class InputMeetingCodeActivity : AppCompatActivity() {

    private val viewModel: InputMeetingCodeViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_meeting_code)
        setTitle(R.string.vidcon_join)

        // Null before the first join counts as not loading. The button stays disabled while a
        // request runs, so taps cannot queue a second join.
        viewModel.isLoading.observe(this, Observer {
            pbJoin.visibility = (it == true).toVisibilityGone()
            btnJoin.isEnabled = it != true
        })
        viewModel.showErrorDialog.observe(this, Observer { wrapper ->
            wrapper.withContext(this)?.let { showAppCompatAlert(it) }
        })
        viewModel.onMeetingStart.observe(this, Observer {
            // The emitted string is parsed as the intent's data URI. Finishing removes this
            // screen, so back does not return to the code form.
            startActivity(intentFor<VidConWebviewActivity>().setData(Uri.parse(it)))
            finish()
        })

        btnJoin.onClick { viewModel.join(etMeetingCode.text.toString()) }
    }
}
