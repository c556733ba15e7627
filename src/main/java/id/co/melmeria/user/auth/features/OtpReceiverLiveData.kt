/*
 * Exposes SMS Retriever messages as LiveData and listens only while it has active observers. When
 * it becomes active, it starts the Play services SMS Retriever and, once that task succeeds,
 * registers a receiver built with this LiveData for SMS_RETRIEVED_ACTION. When it becomes
 * inactive, it unregisters that receiver.
 */
package id.co.melmeria.user.auth.features

import android.app.Activity
import android.content.IntentFilter
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.auth.api.phone.SmsRetriever
import id.co.melmeria.user.auth.service.SmsBroadcastReceiver

class OtpReceiverLiveData(private val activity: Activity?) : MutableLiveData<String>() {

    internal val smsBroadcastReceiver: SmsBroadcastReceiver = SmsBroadcastReceiver(this)

    override fun onActive() {
        super.onActive()

        // Failures to start or register are logged and swallowed, and with a null activity nothing
        // starts.
        try {
            if (activity != null) {
                val client = SmsRetriever.getClient(activity)
                val task = client.startSmsRetriever()
                task.addOnSuccessListener {
                    activity.registerReceiver(
                        smsBroadcastReceiver,
                        IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
                    )
                }
            }
        } catch (e: Exception) {
            Log.d("OtpReceiverLiveData", "Exception", e)
        }

    }

    override fun onInactive() {
        super.onInactive()

        try {
            activity?.unregisterReceiver(smsBroadcastReceiver)
        } catch (e: Exception) {
            Log.d("OtpReceiverLiveData", "Exception", e)
        }
    }

}
