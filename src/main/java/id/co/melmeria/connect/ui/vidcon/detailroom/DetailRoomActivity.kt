/*
 * Shows one video-conference room's details and lets the user start, edit, copy, share, end or
 * delete it through a view model. onCreate only subscribes to the view model's events, while
 * onResume starts the load; the loaded room arrives through detailRoom and is handed to initView,
 * which inflates the layout and binds the same view model. Actions in the bound layout come back
 * here as events. Starting a meeting opens a webview with the emitted URL, and ending or deleting
 * a room asks for confirmation first.
 */
package id.co.melmeria.connect.ui.vidcon.detailroom

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ShareCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import id.co.melmeria.connect.R
import id.co.melmeria.connect.databinding.ActivityDetailRoom2Binding
import id.co.melmeria.connect.databinding.ActivityDetailRoomBinding
import id.co.melmeria.connect.models.RoomVidcon
import id.co.melmeria.connect.ui.vidcon.VidConWebviewActivity
import id.co.melmeria.connect.ui.vidcon.createroom.CreateRoomActivity
import id.co.melmeria.connect.ui.vidcon.myrooms.MyRoomsActivity
import id.co.melmeria.connect.ui.activity.OnBoardActivity
import id.co.melmeria.connect.utils.copyText
import id.co.melmeria.connect.utils.showAppCompatAlert
import id.co.melmeria.connect.utils.showAppCompatAlertAction
import id.co.melmeria.user.ui.BaseActivity
import id.co.melmeria.util.ext.argument
import org.jetbrains.anko.clearTask
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.newTask
import org.koin.androidx.viewmodel.ext.android.viewModel

class DetailRoomActivity : BaseActivity() {
    // Meeting code from the extra, else the passed room's, else from a deep link's "code" query or its last path segment
    private val meetingcode: String by lazy { intent.getStringExtra(EXTRA_ROOM) ?: roomVidcon?.code ?: (intent.data?.getQueryParameter("code")?: (intent.data?.lastPathSegment?:"")) }
    /**
     * Read from the EXTRA_DATA extra with null as default, so it is null when the screen is opened
     * only by code or by a link.
     */
    private val roomVidcon:RoomVidcon? by argument( EXTRA_DATA, null)
    val detailRoomViewModel: DetailRoomViewModel by viewModel()
    companion object {
        const val EXTRA_ROOM = "code"
        const val EXTRA_DATA = "data"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        detailRoomViewModel.onMeetingStart.observe(this, Observer {
            // The emitted value is a URL string, parsed and set as the data of the webview
            // activity's intent.
            startActivity(intentFor<VidConWebviewActivity>().setData(Uri.parse(it)))
        })
        detailRoomViewModel.detailRoom.observe(this, Observer {
            initView(it)
        })
        detailRoomViewModel.showErrorDialog.observe(this, Observer {
            val msg = it.withContext(this)
            // A null message still shows an alert, with empty text.
            showAppCompatAlert(msg?:"")
        })
        // When the message resolves to null, nothing happens: no alert and no navigation.
        detailRoomViewModel.navigateToLanding.observe(this, Observer { var msg = it.withContext(this);
            if (msg!= null) {
                showAppCompatAlert(msg) {
                    // newTask().clearTask() empties the back stack, so back cannot return to this
                    // screen after landing.
                    startActivity(intentFor<OnBoardActivity>().newTask().clearTask())
                    finish()
                }
            }
        })
        detailRoomViewModel.onEditRoomEvent.observe(this, Observer {
            // The room code goes to CreateRoomActivity under the extra key "code".
            AnkoInternals.internalStartActivity(this, CreateRoomActivity::class.java, arrayOf("code" to it))
        })
        detailRoomViewModel.onCopyCodeEvent.observe(this, Observer {
            copyText(it)
        })
        detailRoomViewModel.onShareCodeEvent.observe(this, Observer {
            ShareCompat.IntentBuilder.from(this)
                .setText(getString(R.string.vidcon_share_link_text, it.url, it.code)).setType("text/plain").startChooser()

        })
        detailRoomViewModel.onEndRoomEvent.observe(this, Observer {
            val msg = getString(R.string.confirm_end_room)
            val pos = getString(R.string.akhiri)
            // The view model's endMeeting runs only from the positive button of this dialog;
            // dismissing it leaves the room unchanged.
            showAppCompatAlertAction(msg,null,pos) {detailRoomViewModel.endMeeting()}
        })
        detailRoomViewModel.onDeleteRoomEvent.observe(this, Observer {
            val msg = getString(R.string.confirm_delete_room)
            val pos = getString(R.string.hapus)
            showAppCompatAlertAction(msg,null,pos) {detailRoomViewModel.deleteRoom()}
        })
        detailRoomViewModel.onRoomDeleted.observe(this, Observer {
           // After a deletion this screen closes, since there is no room left to show.
           finish()
        })
    }

    /**
     * Called on every detailRoom emission, so each reload on resume inflates the content view
     * again and sets the toolbar again.
     */
    fun initView(roomVidcon: RoomVidcon) {
        // The room owner gets a different layout than participants
        if (roomVidcon.isOwner == 1){
            DataBindingUtil.setContentView<ActivityDetailRoomBinding>(this, R.layout.activity_detail_room)
                .apply {
                    lifecycleOwner = this@DetailRoomActivity
                    this.detailRoomViewModel = this@DetailRoomActivity.detailRoomViewModel
                }
        }else{
            DataBindingUtil.setContentView<ActivityDetailRoom2Binding>(this, R.layout.activity_detail_room_2)
                .apply {
                    lifecycleOwner = this@DetailRoomActivity
                    this.detailRoomViewModel = this@DetailRoomActivity.detailRoomViewModel
                }
        }

        var toolbar = findViewById<androidx.appcompat.widget.Toolbar>(id.co.melmeria.connect.R.id.toolbar)
        // The null check allows for a layout that has no toolbar view; in that case the support
        // action bar is not replaced.
        if (toolbar != null) {
            setSupportActionBar(toolbar)
        }

        val toolbarTitle = getString(R.string.rincian_meeting)
        setToolbarTitle(toolbarTitle)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, including the home/up button, is treated as back.
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Loading runs on every resume, so data reloads after returning from edit or the meeting. A
     * RoomVidcon passed in the extra is shown as is on the first resume; otherwise, and on later
     * resumes, the room is fetched by meeting code.
     */
    override fun onResume() {
        super.onResume()
        if (roomVidcon!= null && detailRoomViewModel.detailRoom.value == null) {
            detailRoomViewModel.setRoomVidcon(roomVidcon!!)
        }
        else {
            detailRoomViewModel.getDetailRoom(meetingcode)
        }

    }

    override fun onBackPressed() {
        // When the screen was opened by an ACTION_VIEW link, back opens MyRoomsActivity and
        // finishes this screen instead of using the default back behaviour.
        if ((intent != null)&&(intent.action != null)&&(intent.action == Intent.ACTION_VIEW)) {
            AnkoInternals.internalStartActivity(this, MyRoomsActivity::class.java, arrayOf())
            finish()
        }
        else {
            super.onBackPressed()
        }

    }
}
