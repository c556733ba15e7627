/*
 * Handles phone-state broadcasts only while the call alert setting is on. It reads the state and
 * the incoming number from the intent, then turns the repository's incoming-call alert on or off.
 */
package id.co.melmeria.user.iot.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager

import id.co.melmeria.user.iot.api.BandRepository
import id.co.melmeria.user.iot.util.getContactName

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PhoneStateListener : BroadcastReceiver(), KoinComponent {

    private val bandRepository : BandRepository by inject()

    override fun onReceive(context: Context?, intent: Intent?) {
        if (bandRepository.getCallAlert()){
            // Exceptions from reading extras, the contact lookup or repository calls are caught
            // and printed rather than escaping onReceive.
            try {
                val state = intent?.getStringExtra(TelephonyManager.EXTRA_STATE)
                var name = intent?.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)

                // With no state nothing happens. RINGING turns the alert on, and every other
                // state, such as off-hook or idle, turns it off.
                if (state != null) {
                    when (state){
                        TelephonyManager.EXTRA_STATE_RINGING -> {
                            if (name == null){
                                name = "Panggilan Masuk..."
                            }else{
                                val contactName = context?.getContactName(name)
                                // The number is replaced only by a non-empty contact name, so a
                                // null context or failed lookup keeps the raw number.
                                name = if (contactName.isNullOrEmpty()) name else contactName
                            }

                            bandRepository.setIncomingOn(name)
                        }

                        else -> {
                            bandRepository.setIncomingOf()
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
