/*
 * Creates a group bubble from a name, a description and an optional picked image, then opens its
 * chat. A chooser result stores the image as a file for later upload and shows a circle-cropped
 * preview. Saving with a non-empty name starts creation. On success, each contact in
 * AddContactGroupActivity's checked set is added, the avatar is uploaded if a file was picked, and
 * goToChat dismisses the loading shown at the start. On failure, the loading is dismissed, a toast
 * appears, and both this activity and AddContactGroupActivity.mActivity are finished.
 */
package id.co.melmeria.connect.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar

import com.torvitec.infra.contact.Contact
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException
import com.torvitec.infra.manager.room.Room
import com.torvitec.infra.proxy.room.IRoomProxy
import com.torvitec.rainbowsdk.RainbowSdk
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import id.co.melmeria.connect.R
import id.co.melmeria.connect.utils.RealPathUtil

import java.io.File

import org.jetbrains.anko.startActivity

class CreateGroupActivity : BaseActivity() {
    /**
     * This request code links the chooser result back in onActivityResult.
     */
    private val PICK_IMAGE = 8080
    /**
     * It is set only by a successful pick, and null means no avatar is uploaded.
     */
    private var filePhoto: File? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trenchat_activity_create_group)
        (findViewById<View>(R.id.toolbar) as? Toolbar)?.let {
            setSupportActionBar(it)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        init()
        initListener()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun initListener(){
        findViewById<TextView>(R.id.tvChangeFoto).setOnClickListener {
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            startActivityForResult(Intent.createChooser(intent, getString(R.string.tc_text_select_picture)),PICK_IMAGE)
        }
        findViewById<AppCompatButton>(R.id.btnSave).setOnClickListener {

            // Only an exactly empty name is rejected, so a name made only of spaces passes.
            if(findViewById<AppCompatEditText>(R.id.etName).text.toString()==""){
                Toast.makeText(this@CreateGroupActivity,getString(R.string.tc_group_name_required),Toast.LENGTH_SHORT).show()
            }else{
                createGrup()
            }
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode==PICK_IMAGE && resultCode==Activity.RESULT_OK){
            // The content URI is turned into a File because uploadRoomAvatar takes a file rather
            // than a URI.
            filePhoto= File(RealPathUtil.getRealPath(this,data?.data))
            findViewById<ImageView>(R.id.icGroup).setImageURI(data?.data)
            // Glide loads the same URI with a circle crop into the view, replacing the plain image
            // set just above.
            findViewById<ImageView>(R.id.icGroup)?.let {
                Glide.with(it)
                    .load(data?.data)
                    .apply(RequestOptions().circleCrop())
                    .into(it)
            }
        }
    }
    private fun createGrup(){
        showLoading()
       var isCreatedRoom=true
        RainbowSdk.instance().bubbles().createBubble(findViewById<AppCompatEditText>(R.id.etName).text.toString(),findViewById<AppCompatEditText>(R.id.etDesc).text.toString(),true, object:IRoomProxy.IRoomCreationListener{
            override fun onCreationSuccess(room: Room) {
                // Contacts come from AddContactGroupActivity's static checked set, and an empty
                // set goes straight to the avatar step.
                if(AddContactGroupActivity.checkedContact.size>0){
                    var isMaxParticipantsReached = false
                    // Stop adding participants once the bubble is full, then carry on with the avatar
                    for (contact in AddContactGroupActivity.checkedContact) {
                        RainbowSdk.instance().bubbles().addParticipantToBubble(room,contact,object :IRoomProxy.IAddParticipantsListener{
                            override fun onAddParticipantsSuccess() {

                            }

                            override fun onMaxParticipantsReached() {
                                isMaxParticipantsReached = true
                                Toast.makeText(this@CreateGroupActivity, getString(R.string.tc_failed_add_group_contact), Toast.LENGTH_SHORT).show()
                            }

                            override fun onAddParticipantFailed(contactFailed: Contact) {
                                Toast.makeText(this@CreateGroupActivity,String.format(getString(R.string.tc_failed_add_contact_to_group),contact.firstName,contact.lastName),Toast.LENGTH_SHORT).show()
                            }


                        })
                        // This check runs right after each add call, so the loop stops only if the
                        // listener has already reported the bubble full.
                        if (isMaxParticipantsReached) {
                            break
                        }
                    }
                }
                // Both avatar outcomes end in goToChat, so the chat opens even when the upload
                // fails.
                if (isCreatedRoom && filePhoto != null) {
                    RainbowSdk.instance().bubbles().uploadRoomAvatar(room, filePhoto, object : IRoomProxy.IRoomAvatarListener {
                        override fun onAvatarFailure(p0: RainbowServiceException?) {
                            Toast.makeText(this@CreateGroupActivity, "Gagal Upload Foto. " + p0?.detailsMessage, Toast.LENGTH_SHORT).show()
                            goToChat(room)
                        }

                        override fun onAvatarSuccess(p0: Bitmap?) {
                            goToChat(room)
                        }

                    })
                }else{
                    goToChat(room)
                }

            }

            // The toast goes through runOnUiThread, which runs it immediately if already on the UI
            // thread and posts it otherwise.
            override fun onCreationFailed(p0: IRoomProxy.RoomCreationError?) {
                isCreatedRoom=false
                // Loading is dismissed here on failure; the success path dismisses it in goToChat.
                dismissLoading()
                runOnUiThread {
                    Toast.makeText(this@CreateGroupActivity, getString(R.string.tc_failed_create_group), Toast.LENGTH_SHORT).show()
                }
                finishActivity()
            }
        })
    }

    /**
     * It dismisses the loading shown in createGrup and opens ChatActivity with room_type true and
     * the new room's id.
     */
    internal fun goToChat(room: Room){
        dismissLoading()
        startActivity<ChatActivity>("room_type" to true,"room_id" to room.id)
    }
    /**
     * It also finishes the activity held in AddContactGroupActivity.mActivity, if set, so neither
     * screen stays on the back stack.
     */
    internal fun finishActivity(){
        AddContactGroupActivity.mActivity?.finish()
        finish()
    }
}
