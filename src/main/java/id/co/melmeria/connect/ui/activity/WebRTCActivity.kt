package id.co.melmeria.connect.ui.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torvitec.infra.manager.call.ITelephonyListener
import com.torvitec.infra.manager.call.WebRTCCall
import com.torvitec.rainbow.phone.session.MediaState
import com.torvitec.rainbowsdk.RainbowSdk
import id.co.melmeria.connect.R
import kotlinx.android.synthetic.main.activity_webrtc.*

/**
 * The screen of the current call (audio): who, its state, answer while it rings in, hang up.
 * It closes when the call ends.
 */
open class WebRTCActivity : AppCompatActivity() {

    protected open val layoutId = R.layout.activity_webrtc
    protected open val withVideo = false

    private val telephony = RainbowSdk.instance().webRTC()

    private val telephonyListener = object : ITelephonyListener {
        override fun onCallAdded(call: WebRTCCall?) {
            runOnUiThread { showCall(call) }
        }

        override fun onCallModified(call: WebRTCCall?) {
            runOnUiThread { showCall(call) }
        }

        override fun onCallRemoved(call: WebRTCCall?) {
            runOnUiThread {
                tvCallStatus.setText(R.string.call_ended)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        btnAnswer.setOnClickListener { telephony.takeCall(withVideo) }
        btnHangup.setOnClickListener {
            if (telephony.currentCall?.state == MediaState.RINGING_INCOMING) telephony.rejectCall()
            else telephony.hangupCall()
        }
        telephony.registerTelephonyListener(telephonyListener)
        showCall(telephony.currentCall)
    }

    override fun onDestroy() {
        telephony.unregisterTelephonyListener(telephonyListener)
        super.onDestroy()
    }

    private fun showCall(call: WebRTCCall?) {
        if (call == null) {
            finish()
            return
        }
        tvCallName.text = call.distant?.getDisplayName("") ?: call.jid
        tvCallStatus.setText(
            when (call.state) {
                MediaState.RINGING_INCOMING -> R.string.call_incoming
                MediaState.RINGING_OUTGOING -> R.string.call_outgoing
                MediaState.ACTIVE -> R.string.call_active
                else -> R.string.call_ended
            }
        )
        btnAnswer.visibility = if (call.state == MediaState.RINGING_INCOMING) View.VISIBLE else View.GONE
    }
}
