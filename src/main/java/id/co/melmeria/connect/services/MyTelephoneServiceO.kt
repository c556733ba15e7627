/*
 * Job that, each time it runs, registers a Rainbow telephony listener. The listener opens
 * WebRTCVideoActivity for calls started with video and WebRTCActivity for others, unless the job
 * extras set "isTrialExpired". The companion keeps the last registered listener across service
 * instances, so each run unregisters the previous one before registering its own. onStartJob
 * reports the job finished, asking for a reschedule, right after registration.
 */
package id.co.melmeria.connect.services

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.util.Log
import com.torvitec.infra.manager.call.ITelephonyListener
import com.torvitec.infra.manager.call.WebRTCCall
import com.torvitec.rainbowsdk.RainbowSdk
import id.co.melmeria.connect.ui.activity.WebRTCActivity
import id.co.melmeria.connect.ui.activity.WebRTCVideoActivity

class MyTelephoneServiceO: JobService() {

    /**
     * Read again from the job extras on each added call. It is false when the extras or the key
     * are absent.
     */
    var isExpired = false
    private val TAG = "Service"

    companion object {
        /**
         * Kept in the companion so it outlives the JobService instance and is shared by every
         * instance in the process.
         */
        private var registeredListener: ITelephonyListener? = null
    }

    /**
     * Returning false tells the scheduler not to reschedule the job after the system stops it.
     */
    override fun onStopJob(params: JobParameters?): Boolean {

        val telephonyListener = object : ITelephonyListener {
            override fun onCallAdded(p0: WebRTCCall?) {
                try {
                    isExpired = params?.extras?.getBoolean("isTrialExpired", false) ?: false
                    if(!isExpired){

                        Log.e(TAG, "MASUK1")
                        // A null call or one not started with video opens the audio screen.
                        if(p0?.wasInitiatedWithVideo() == true){
                            Log.e(TAG, "VIDEO")
                            val intent = Intent(this@MyTelephoneServiceO, WebRTCVideoActivity::class.java)
                            // NEW_TASK is needed because the activity is started from a service
                            // context rather than an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        } else {
                            Log.e(TAG, "AUDIO")
                            val intent = Intent(this@MyTelephoneServiceO, WebRTCActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        }

                    }
                } catch (e: Exception) {
                    // Any failure while starting the call screen is only logged, and the listener
                    // stays registered.
                    Log.e(TAG, e.message)
                }
            }

            override fun onCallModified(call: WebRTCCall?) {}

            override fun onCallRemoved(call: WebRTCCall?) {}
        }

        RainbowSdk.instance().webRTC().unregisterTelephonyListener(telephonyListener)
        return false
    }

    /**
     * The listener's callbacks read params captured from this run, so their extras decide
     * isExpired.
     */
    override fun onStartJob(params: JobParameters?): Boolean {

        Log.e(TAG, "ONSTART")

        val telephonyListener = object : ITelephonyListener {
            override fun onCallAdded(p0: WebRTCCall?) {
                try {
                    isExpired = params?.extras?.getBoolean("isTrialExpired", false) ?: false
                    if(!isExpired){

                        Log.e(TAG, "MASUK1")
                        if(p0?.wasInitiatedWithVideo() == true){
                            Log.e(TAG, "VIDEO")
                            val intent = Intent(this@MyTelephoneServiceO, WebRTCVideoActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        } else {
                            Log.e(TAG, "AUDIO")
                            val intent = Intent(this@MyTelephoneServiceO, WebRTCActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        }

                    }
                }  catch (e: Exception) {
                    Log.e(TAG, e.message)
                }
            }

            override fun onCallModified(p0: WebRTCCall?) {}

            override fun onCallRemoved(p0: WebRTCCall?) {}
        }

        Log.e(TAG, "TELEPHONY_CREATED")
        // The listener stays registered after the job ends, until the next run replaces it.
        registeredListener?.let { RainbowSdk.instance().webRTC().unregisterTelephonyListener(it) }
        RainbowSdk.instance().webRTC().registerTelephonyListener(telephonyListener)
        registeredListener = telephonyListener
        Log.e(TAG, "TELEPHONY_REGISTERED")
        // needsReschedule true asks the scheduler to run the job again under its backoff policy.
        // Returning false then reports no work still in progress.
        jobFinished(params, true)
        Log.e(TAG, "FINISHED")
        return false
    }
}
