/*
 * Listens for WebRTC calls from the Rainbow SDK and opens a call screen for each call that is
 * added. onStartCommand registers the listener only when the SDK is both initialized and
 * connected. When a call is added and isExpired is false, the listener chooses the screen: the
 * video screen if the call started with video, and the audio screen otherwise.
 */
package id.co.melmeria.connect.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.torvitec.infra.manager.call.ITelephonyListener
import com.torvitec.infra.manager.call.WebRTCCall
import com.torvitec.rainbowsdk.RainbowSdk
import id.co.melmeria.connect.ui.activity.WebRTCActivity
import id.co.melmeria.connect.ui.activity.WebRTCVideoActivity

 class MyTelephonyService: Service() {
    override fun onBind(intent: Intent): IBinder {
        TODO("Not yet implemented")
    }

    /**
     * While true, onCallAdded opens no screen.
     */
    var isExpired = false

    /**
     * If either check fails, nothing is registered for this start request, and a later start
     * command tries again.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if(RainbowSdk.instance().isInitialized) {
            if(RainbowSdk.instance().connection().isConnected) {
                RainbowSdk.instance().webRTC().registerTelephonyListener(telephonyListener)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private val telephonyListener: ITelephonyListener = object : ITelephonyListener {
        override fun onCallAdded(call: WebRTCCall?) {
            try {
                if (!isExpired) {
                    // A null call goes to the else branch and opens the audio-only screen.
                    if (call != null && call.wasInitiatedWithVideo()) {
                        val startCallVideoActivity =
                            Intent(this@MyTelephonyService, WebRTCVideoActivity::class.java)
                        // NEW_TASK is required because the activity is started from a service
                        // context rather than from another activity.
                        startCallVideoActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(startCallVideoActivity)
                    } else {
                        val startCallActivity =
                            Intent(this@MyTelephonyService, WebRTCActivity::class.java)
                        startCallActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(startCallActivity)
                    }
                }
            }catch (e: Exception) {
            }
        }

        override fun onCallModified(p0: WebRTCCall?) {

        }

        override fun onCallRemoved(call: WebRTCCall?) {
        }
    }
}
