/*
 * Holds the intent action strings and the extra key used for app events. EventReceiver reacts only
 * to ACTION_NETWORK.
 */
package id.co.melmeria.connect.utils

import android.content.Intent

class Event {

    companion object {
        const val KEY_NETWORK = "network"
        const val ACTION_NETWORK = "android.net.conn.CONNECTIVITY_CHANGE"
        const val CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_ACTION"
        const val ACTION_INVITATION = "invitation"
        const val SUPLICANT_STATE_CHANGED_ACTION =
            "android.net.wifi.WifiManager.SUPLICANT_STATE_CHANGED_ACTION"
        const val NETWORK_STATE_CHANGED_ACTION = "android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION"
        const val WIFI_STATE_CHANGED = "android.net.wifi.WIFI_STATE_CHANGED"


        //send change network
        fun network(isConnect : Boolean){
            Intent().also {
                it.action = ACTION_NETWORK
                it.putExtra(KEY_NETWORK,isConnect)
            }
        }

        /**
         * Builds an Intent whose only content is ACTION_INVITATION.
         */
        fun receiveInvitation(){
            Intent().also {
                it.action = ACTION_INVITATION
            }
        }

    }
}
