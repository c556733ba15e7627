/*
 * Shows the profile of the contact in one chat conversation, found through the "conversationId"
 * intent extra, and offers five actions: return to chat, audio call, video call, delete all
 * messages and remove the contact from the roster. onCreate sets up the toolbar, looks up the
 * conversation, fills in the name, ID and photo, and then connects the action rows to onClick. SDK
 * listeners run asynchronously and report back through toasts on the UI thread. The clearMessage
 * flag goes back to the caller as the "clear_chat" extra when the screen is left through back, up
 * or the send-message row.
 */
package id.co.melmeria.connect.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.torvitec.infra.list.ArrayItemList
import com.torvitec.infra.manager.IMMessage
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException
import com.torvitec.infra.proxy.conversation.IRainbowConversation
import com.torvitec.infra.proxy.users.IUserProxy
import com.torvitec.infra.xmpp.xep.IMamNotification
import com.torvitec.rainbowsdk.RainbowSdk
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import id.co.melmeria.connect.R
import id.co.melmeria.connect.utils.showAppCompatAlertAction

/**
 * The activity is the one click listener for all five rows registered in initListener, and it
 * tells them apart by view id.
 */
class ProfileActivity : BaseActivity(), View.OnClickListener {

    /**
     * Stays null until initView resolves it. The call and contact-removal actions read it through
     * safe calls, so they do nothing while it is null.
     */
    private var mConversation: IRainbowConversation? = null
    /**
     * Becomes true when either delete-all completion callback arrives, whatever its isSuccess
     * value, and is never reset to false.
     */
    var clearMessage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.trenchat_user_profiles)

        val toolbar = findViewById<View>(R.id.toolbar) as? Toolbar
        if (toolbar != null) {
            setSupportActionBar(toolbar)
        }

        // Add back navigation up button
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        init()

        // Loading is shown before initView, and initView closes it itself after the synchronous
        // lookup.
        showLoading()

        initView()

        // Listeners are attached only after initView, so no tap can reach onClick before
        // mConversation has been looked up.
        initListener()
    }

    fun initListener() {
        findViewById<LinearLayout>(R.id.llkirimPesan).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llaudioCall).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llvideoCall).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llhapusPesan).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llhapusTeman).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.llaudioCall -> {
                callWebRTC(isVideo = false)
            }

            R.id.llhapusPesan -> {
                // Deletion starts only from the confirmation's positive action. The loading stays
                // visible until one of deleteAllMessageListener's callbacks closes it.
                showPopupDeleteConversation(onSuccess = {
                    showLoading()
                    RainbowSdk.instance().conversations().deleteAllMessages(
                        mConversation,
                        deleteAllMessageListener
                    )
                })

            }

            R.id.llhapusTeman -> {
                val message: String = getString(R.string.tc_dialog_remove_friend)
                val actionPositive: String = getString(R.string.tc_dialog_button_remove)

                // Removal needs a contact id. Without one, confirming does nothing and no toast
                // appears.
                showAppCompatAlertAction(
                    message,
                    actionTitle = actionPositive,
                    actionListener = {
                        mConversation?.contact?.contactId?.let {
                            RainbowSdk.instance().contacts()
                                .removeContactFromRoster(it, deleteListener)
                        }
                    },
                    dismissListener = {}
                )
            }

            R.id.llkirimPesan -> {
                // Goes through onBackPressed so that the clear_chat result is still delivered to
                // the caller.
                onBackPressed()
            }

            R.id.llvideoCall -> {
                callWebRTC(isVideo = true)
            }
        }
    }

    private fun initView() {
        val conversationId = intent.getStringExtra("conversationId")
        if (conversationId != null)
            // If the extra is missing or the SDK returns null, mConversation stays null and the
            // name, ID and photo views keep their layout contents.
            mConversation =
                RainbowSdk.instance().conversations().getConversationFromId(conversationId)

        if (mConversation != null) {
            findViewById<TextView>(R.id.tvNameProfile).text =
                mConversation?.contact?.firstName + " " + mConversation?.contact?.lastName

            val email = mConversation?.contact?.firstEmailAddress
            // Keeps only the text before the last "@", so "user@host" shows "user". An address
            // without "@" is shown whole.
            val parts = email?.substringBeforeLast("@")
            findViewById<TextView>(R.id.profile_ID).text = parts

        }

        val bitmapImage = mConversation?.contact?.photo
        // The photo loads only when the contact has one. Glide shows img_chat while loading and on
        // failure, and crops the image to a circle.
        if (bitmapImage != null) {
            Glide.with(this) // activity or context
                .load(bitmapImage) // uri or bitmap
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.img_chat) // placeholder image
                        .fitCenter() // fit center for the image
                        .error(R.drawable.img_chat) // error image if load fails
                        .circleCrop() // circle crop for the image
                )
                .into(findViewById<ImageView>(R.id.IM_profilePicture))
        }

        // Closes the loading shown in onCreate, whether or not a conversation was found.
        dismissLoading()
    }

    /**
     * Serves every delete-all request. Each callback ends by closing the loading started in
     * onClick, and only the two complete variants set clearMessage.
     */
    private val deleteAllMessageListener: IMamNotification = object : IMamNotification {
        override fun timeout() = runOnUiThread {
            Toast.makeText(
                this@ProfileActivity,
                getString(R.string.tc_text_timeout),
                Toast.LENGTH_SHORT

            )
                .show()
            dismissLoading()
        }

        override fun complete(messages: ArrayItemList<IMMessage>, isSuccess: Boolean) {
            // The flag is set on the callback thread before the toast is posted, so it is already
            // true before the UI reacts.
            clearMessage = true
            runOnUiThread {
                Toast.makeText(
                    this@ProfileActivity,
                    getString(R.string.tc_text_chat_deleted),
                    Toast.LENGTH_SHORT
                )
                    .show()
                dismissLoading()
            }
        }

        override fun error(e: java.lang.Exception?) = runOnUiThread {
            Toast.makeText(
                this@ProfileActivity,
                getString(R.string.tc_dialog_something_wrong),
                Toast.LENGTH_SHORT

            )
                .show()
            dismissLoading()
        }

        // Handled the same way as the list-based complete above. Whichever variant the SDK calls,
        // the outcome is the same.
        override fun complete(id: String, isSuccess: Boolean) {
            clearMessage = true
            runOnUiThread {
                Toast.makeText(
                    this@ProfileActivity,
                    getString(R.string.tc_text_chat_deleted),
                    Toast.LENGTH_SHORT
                )
                    .show()
                dismissLoading()
            }
        }
    }

    /**
     * Reports removal only through a toast. It does not close loading or leave the screen, so the
     * profile stays visible after a successful removal.
     */
    private val deleteListener: IUserProxy.IContactRemovedFromRosterListener =
        object : IUserProxy.IContactRemovedFromRosterListener {
            override fun onSuccess() {
                runOnUiThread {
                    Toast.makeText(
                        this@ProfileActivity,
                        getString(R.string.tc_text_contact_deleted),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }

            override fun onFailure(exception: RainbowServiceException) {
                runOnUiThread {
                    Toast.makeText(
                        this@ProfileActivity,
                        getString(R.string.tc_dialog_something_wrong),
                        Toast.LENGTH_SHORT

                    ).show()
                }
            }
        }

    /**
     * Posts to the UI thread so it can be called from any thread. onSuccess is passed in as the
     * dialog's positive action.
     */
    private fun showPopupDeleteConversation(onSuccess: () -> Unit) = runOnUiThread {
        val message: String = getString(R.string.tc_dialog_remove_all_chat)
        val actionPositive: String = getString(R.string.tc_dialog_button_remove)

        showAppCompatAlertAction(
            message,
            actionTitle = actionPositive,
            actionListener = onSuccess,
            dismissListener = {}
        )
    }

    override fun onSupportNavigateUp(): Boolean {
        // Returns true to mark the up navigation as handled, once onBackPressed has already
        // finished the activity.
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        val returnIntent = Intent()
        // The result is always RESULT_OK. The caller tells whether messages were deleted only from
        // this boolean extra.
        returnIntent.putExtra("clear_chat", clearMessage)
        setResult(Activity.RESULT_OK, returnIntent)

        finish()
    }

    private fun callWebRTC(isVideo: Boolean) {
        // Below M, permissions are granted at install time, so no check is needed there. Only the
        // microphone is tested here; if it is missing, a video request asks for the camera and
        // the microphone and an audio request only for the microphone, and the user must tap
        // again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasMicrophonePermission()) {
            if (isVideo) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                    2
                )
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    1
                )
            }

        } else {
            if (isVideo) {
                // If the camera permission is missing here, it is requested and the user must
                // tap again after granting.
                if (hasCameraPermission())
                    // Reached when both permissions are granted or the device is below M. No call
                    // is placed if mConversation or its contact is null.
                    mConversation?.contact?.let { RainbowSdk.instance().webRTC().makeCall(it, isVideo, null)
                    }
                else
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.CAMERA),
                        2
                    )
            } else
                mConversation?.contact?.let {
                    // Audio calls need only the microphone check above, so the camera is never
                    // tested on this path.
                    RainbowSdk.instance().webRTC().makeCall(it, isVideo, null)
                }
        }
    }

    private fun hasMicrophonePermission(): Boolean {
        // Checked afresh on every call attempt, so a permission revoked in settings is noticed on
        // the next tap.
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun hasCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }
}
