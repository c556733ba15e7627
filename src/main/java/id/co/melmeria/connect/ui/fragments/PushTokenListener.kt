/*
 * Receives the result of a Firebase instance-ID request and hands the push token to the SDK. A
 * failed task is only logged with its exception, and no token is sent.
 */
package id.co.melmeria.connect.ui.fragments

import android.util.Log
import com.torvitec.rainbowsdk.RainbowSdk
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult

object PushTokenListener : OnCompleteListener<InstanceIdResult> {

    override fun onComplete(task: Task<InstanceIdResult>) {
        if (!task.isSuccessful) {
            Log.w("FIREBASE_TOKEN", "getInstanceId failed", task.exception)
            return
        }
        // A null result passes a null token through.
        RainbowSdk.instance().push().onTokenRefresh(task.result?.token)
    }
}
