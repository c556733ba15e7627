/*
 * Lists the user's meeting history in a RecyclerView fed by HistoryVidConViewModel. Loading starts
 * at page 1, and further pages come through the adapter's load-more callback. A tapped item is
 * remembered and its detail fetched; the detail then appears in a dialog, with a join button only
 * for a running meeting. Joining goes through the view model's rejoin, and the returned address
 * opens the meeting page over this list.
 */
package id.co.melmeria.connect.ui.vidcon.history

import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.HistoryVidCon
import id.co.melmeria.connect.models.Status
import id.co.melmeria.connect.ui.vidcon.VidConWebviewActivity
import id.co.melmeria.connect.utils.showAppCompatAlert
import kotlinx.android.synthetic.main.activity_history_meeting.*
import org.jetbrains.anko.intentFor
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The meetings the user joined, page by page; a tap shows its detail, from which a running one can be joined again. */
class HistoryMeetingActivity : AppCompatActivity() {

    private val viewModel: HistoryVidConViewModel by viewModel()
    /**
     * The last tapped item; the dialog takes the meeting code from here, not from the detail.
     */
    private var selected: HistoryVidCon? = null

    /**
     * First callback is the item tap, second is the adapter's request for the next page.
     */
    private val adapter = HistoryVidconAdapter({
        selected = it
        viewModel.getHistoryDetail(it.id.toString())
    }, { viewModel.loadMoreHistory() })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_meeting)
        setTitle(R.string.vidcon_history)
        rvHistory.layoutManager = LinearLayoutManager(this)
        rvHistory.adapter = adapter

        // Each emitted list is handed to the adapter whole.
        viewModel.listHistory.observe(this, Observer { adapter.listItem = it })
        viewModel.showErrorDialog.observe(this, Observer { wrapper ->
            wrapper.withContext(this)?.let { showAppCompatAlert(it) }
        })
        viewModel.onMeetingStart.observe(this, Observer {
            // Unlike the code screen, this one is not finished, so back returns to the history.
            startActivity(intentFor<VidConWebviewActivity>().setData(Uri.parse(it)))
        })
        viewModel.historyDetail.observe(this, Observer { detail ->
            val code = selected?.code
            val builder = AlertDialog.Builder(this)
                .setTitle(R.string.rincian_meeting)
                .setMessage(getString(R.string.vidcon_history_detail, detail.roomName + "\n" + detail.roomDescription,
                    detail.roomModeratorName, detail.roomStatus.name, detail.roomCreatedAt, detail.roomStartAt ?: "-",
                    detail.roomEndAt ?: "-", detail.roomParticipant.size,
                    detail.roomParticipant.joinToString(", ") { it.name }))
                .setNegativeButton(R.string.pt_action_close, null)
            // Any other status, or a missing code, gets only the close button.
            if (detail.roomStatus == Status.RUNNING && code != null)
                builder.setPositiveButton(R.string.vidcon_join) { _, _ -> viewModel.rejoin(code) }
            builder.show()
        })
        // Pages are numbered from 1.
        viewModel.getHistory(1)
    }
}
