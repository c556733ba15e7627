/*
 * Turns network broadcasts into calls on one shared callback.
 */
package id.co.melmeria.connect.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

class EventReceiver(eventCallBack: EventCallback? = null) : BroadcastReceiver(){

    init {
        // The callback is stored in the companion, so it is shared by every instance, and each new
        // receiver replaces it, even with null.
        mEventCallBack = eventCallBack
    }

    companion object {

        var mEventCallBack : EventCallback? = null

        /**
         * True only when an active network exists and reports that it is connected.
         */
        fun checkNetwork(context: Context?) : Boolean {
            val cm  = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            return (activeNetwork != null && activeNetwork.isConnected)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if(mEventCallBack == null || context == null) return
        when(intent?.action){
            // Checks connectivity again instead of reading the intent's extra.
            Event.ACTION_NETWORK -> mEventCallBack?.eventNetwork(checkNetwork(context))
        }
    }

    interface EventCallback {
        fun eventNetwork(isConnected : Boolean)
    }


}
