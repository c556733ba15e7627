/*
 * Lists the user's own video-conference rooms and links to joining by code, meeting history and
 * room creation. The view model drives the screen through three observed streams. The room list
 * feeds the adapter and toggles the empty-state views. An error stream shows an alert. A landing
 * stream shows an alert whose callback restarts the app at onboarding in a cleared task. Rooms are
 * fetched in onResume, so the list refreshes each time the screen comes back. Back and toolbar
 * presses share one path that may route to HomeActivity.
 */
package id.co.melmeria.connect.ui.vidcon.myrooms

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.activity.OnBoardActivity
import id.co.melmeria.connect.ui.home.HomeActivity
import id.co.melmeria.connect.ui.vidcon.InputMeetingCodeActivity
import id.co.melmeria.connect.ui.vidcon.createroom.CreateRoomActivity
import id.co.melmeria.connect.ui.vidcon.detailroom.DetailRoomActivity
import id.co.melmeria.connect.ui.vidcon.history.HistoryMeetingActivity
import id.co.melmeria.connect.utils.showAppCompatAlert
import id.co.melmeria.util.ext.toVisibilityGone
import kotlinx.android.synthetic.main.activity_my_rooms.*
import org.jetbrains.anko.clearTask
import org.jetbrains.anko.clearTop
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.newTask
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.singleTop
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class MyRoomsActivity : AppCompatActivity() {

    /**
     * Tapping a room opens DetailRoomActivity with the room's code under the extra key "code".
     */
    private val myRoomsAdapter: MyRoomsAdapter = MyRoomsAdapter { roomVidcon ->
        startActivity<DetailRoomActivity>(
            "code" to roomVidcon.code
        )
    }

    private val myRoomsViewModel: MyRoomsViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_rooms)

        // The synthetic toolbar reference is nullable, so the action bar is set only when it
        // exists.
        toolbar?.let { setSupportActionBar(it) }

        myRoomsViewModel.listRoom.observe(this, Observer { listItem ->
            myRoomsAdapter.listItem = listItem
            // Both empty-state views show only when the delivered list is empty and hide
            // otherwise.
            ivEmpty.visibility = listItem.isEmpty().toVisibilityGone()
            tvEmpty.visibility = listItem.isEmpty().toVisibilityGone()
        })
        myRoomsViewModel.showErrorDialog.observe(this, Observer { wrapper ->
            wrapper.withContext(this)?.let {
                showAppCompatAlert(
                    it
                )
            }
        })

        myRoomsViewModel.navigateToLanding.observe(this, Observer { wrapper ->
            wrapper.withContext(this)?.let {
                showAppCompatAlert(
                    it
                ) {
                    // newTask with clearTask removes every activity in the current task, so
                    // onboarding becomes the only screen. finish() then closes this activity too.
                    val intent =
                        intentFor<OnBoardActivity>().singleTop().newTask().clearTask()
                    startActivity(intent)
                    finish()
                }
            }
        })

        rvListRoom.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        rvListRoom.adapter = myRoomsAdapter

        tvJoin.onClick {
            startActivity<InputMeetingCodeActivity>()
        }

        tvHistory.onClick {
            startActivity<HistoryMeetingActivity>()
        }

        btnCreateRoom.onClick {
            startActivity<CreateRoomActivity>()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetching here refreshes the list after returning from the create, detail or history
        // screens.
        myRoomsViewModel.getMyRooms()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, not only home/up, runs the back logic. The super call's result is
        // passed through.
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Opened through tconn://myrooms (where "myrooms" is the link's host), the activity may sit alone in its task,
        // so back goes to HomeActivity instead of closing the app.
        if (intent.data?.host == "myrooms") {
            // clearTop brings back an existing HomeActivity in the task and closes anything above
            // it.
            startActivity(intentFor<HomeActivity>().clearTop())
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
