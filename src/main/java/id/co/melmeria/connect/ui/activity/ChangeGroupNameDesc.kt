/*
 * Lets the user edit either the name or the description of a group room, chosen by the
 * is_group_name extra. initData reads the extras and looks up the room, and initView fills the
 * input with the current value. The button sends both name and description to changeBubbleData,
 * and the field not being edited keeps its passed-in value. While the request runs, setProgressBar
 * hides the label, shows the spinner and blocks touches, and both callbacks undo this on the UI
 * thread before showing a dialog.
 */
package id.co.melmeria.connect.ui.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.torvitec.infra.manager.room.Room
import com.torvitec.infra.proxy.room.IRoomProxy
import com.torvitec.rainbowsdk.RainbowSdk
import id.co.melmeria.connect.R
import id.co.melmeria.connect.utils.showAppCompatAlertAction
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import kotlinx.android.synthetic.main.trenchat_activity_change_group_name_desc.*

class ChangeGroupNameDesc : AppCompatActivity() {

    // True when editing the name and false for the description; it picks the title, the hint, the
    // initial text, which value the button replaces and the label in the success message.
    var isGroupName = false
    // When this is null, changeValue shows an error dialog without calling the SDK, and the screen
    // stays open.
    var room: Room? = null

    private var roomId = ""
    private var groupName = ""
    private var groupDesc = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trenchat_activity_change_group_name_desc)

        toolbar?.let { setSupportActionBar(it) }
        initData()
        initView()
        initListener()
    }

    private fun initData() {
        isGroupName = intent.getBooleanExtra("is_group_name", false)
        // These String properties are non-null, so a missing group_name, group_desc or room_id
        // extra makes the assignment throw, and callers must pass all three.
        groupName = intent.getStringExtra("group_name")
        groupDesc = intent.getStringExtra("group_desc")
        roomId = intent.getStringExtra("room_id")
        room = RainbowSdk.instance().bubbles().findBubbleById(roomId)
    }

    fun initView() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (isGroupName) {
            title = getString(R.string.tc_text_input_group_name)
            etValue.hint = getString(R.string.tc_text_input_group_name)
            etValue.hint = getString(R.string.tc_text_input_group_name)
            etValue.setText(groupName)
        } else {
            title = getString(R.string.tc_text_input_group_desc)
            etValue.hint = getString(R.string.tc_text_input_group_desc)
            etValue.hint = getString(R.string.tc_text_input_group_desc)
            etValue.setText(groupDesc)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun initListener() {
        rlButton.setOnClickListener {
            if (isGroupName) {
                // Only the edited field takes the typed text. For example, editing the name with
                // group_desc "Sales" calls changeValue(typedText, "Sales"), so the description is
                // sent back unchanged.
                changeValue(etValue.text.toString(), groupDesc)
            } else {
                changeValue(groupName, etValue.text.toString())
            }
        }
    }

    internal fun setProgressBar(show: Boolean) {
        if (show) {
            rlButton.isClickable = false
            tvButton.visibility = View.GONE
            pbButton.visibility = View.VISIBLE
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        } else if (!show) {
            rlButton.isClickable = true
            tvButton.visibility = View.VISIBLE
            pbButton.visibility = View.GONE
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    private fun changeValue(paramName: String, paramDesc: String) {
        setProgressBar(true)
        if (room != null) {
            RainbowSdk.instance().bubbles().changeBubbleData(room, paramName, paramDesc,
                true, object : IRoomProxy.IChangeRoomDataListener {
                    override fun onChangeRoomDataSuccess(room: Room?) {
                        // runOnUiThread moves the view changes and the dialog onto the main
                        // thread, whatever thread the SDK answers on.
                        runOnUiThread {
                            setProgressBar(false)
                            // The format string gets the label of the edited field, so the message
                            // names either the group name or the description.
                            val message = String.format(
                                getString(R.string.tc_success_change_group),
                                if (isGroupName) getString(R.string.tc_text_input_group_name)
                                else getString(R.string.tc_text_input_group_desc)
                            )
                            showAppCompatAlertAction(
                                message,
                                getString(R.string.tc_dialog_title_attention)
                            ) {
                                finish()
                            }
                        }
                    }

                    override fun onChangeRoomDataFailed(errorCode: String?) {
                        Log.e("CHANGE ROOM", "Error Code : $errorCode")
                        runOnUiThread {
                            setProgressBar(false)
                            val message = getString(R.string.tc_dialog_something_wrong)
                            // On failure the dialog's action also finishes the activity, unlike
                            // the null-room path below, whose dialog has no action.
                            showAppCompatAlert(
                                message,
                                getString(R.string.tc_dialog_title_error)
                            ) {
                                finish()
                            }
                        }
                    }
                })
        } else {
            // A null room clears the progress state before the error dialog is shown.
            setProgressBar(false)
            val message = getString(R.string.tc_dialog_something_wrong)
            showAppCompatAlert(
                message,
                getString(R.string.tc_dialog_title_error)
            )
        }
    }

    override fun onNavigateUp(): Boolean {
        // Finishes the activity and still returns the superclass result.
        finish()
        return super.onNavigateUp()
    }
}
