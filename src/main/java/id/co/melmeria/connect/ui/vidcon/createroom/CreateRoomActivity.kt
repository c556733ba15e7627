/*
 * Shows the room form bound to CreateRoomViewModel through data binding. When a RoomVidcon arrives
 * under DetailRoomActivity.EXTRA_ROOM, the view model gets it before the layout binds, and the
 * title switches to editing. A created room opens its detail and closes this screen; a saved edit
 * only closes it.
 */
package id.co.melmeria.connect.ui.vidcon.createroom

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import id.co.melmeria.connect.R
import id.co.melmeria.connect.databinding.ActivityCreateRoomBinding
import id.co.melmeria.connect.models.RoomVidcon
import id.co.melmeria.connect.ui.vidcon.detailroom.DetailRoomActivity
import id.co.melmeria.connect.utils.showAppCompatAlert
import id.co.melmeria.util.ext.argument
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Creates a room, or renames the room passed under "code" (from DetailRoomActivity); the save button
 * follows the view model's form check.
 */
class CreateRoomActivity : AppCompatActivity() {

    /**
     * Null when started without the extra, which means creating.
     */
    private val roomVidcon: RoomVidcon? by argument(DetailRoomActivity.EXTRA_ROOM, null)
    private val createRoomViewModel: CreateRoomViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Done before the binding is set, so the form's first bound values are the room's.
        roomVidcon?.let { createRoomViewModel.editRoomVidcon(it) }
        setTitle(if (roomVidcon == null) R.string.vidcon_create_room else R.string.vidcon_edit_room)
        DataBindingUtil.setContentView<ActivityCreateRoomBinding>(this, R.layout.activity_create_room).apply {
            // Without a lifecycle owner, the bound LiveData would not update the views.
            lifecycleOwner = this@CreateRoomActivity
            createRoomViewModel = this@CreateRoomActivity.createRoomViewModel
        }

        createRoomViewModel.showErrorDialog.observe(this, Observer { wrapper ->
            wrapper.withContext(this)?.let { showAppCompatAlert(it) }
        })
        createRoomViewModel.onSuccess.observe(this, Observer {
            // The detail is started with the new room's code under EXTRA_ROOM, not with a
            // RoomVidcon as this screen reads from that key.
            startActivity<DetailRoomActivity>(DetailRoomActivity.EXTRA_ROOM to it.code)
            finish()
        })
        createRoomViewModel.onSuccesEdit.observe(this, Observer { finish() })
    }
}
