/*
 * Receives SMS Retriever broadcasts, pulls a four-digit code out of the delivered message text and
 * posts it to an optional OtpReceiverLiveData. A missing intent, any other action or a non-success
 * status is ignored, so nothing is posted in those cases.
 */
package id.co.melmeria.user.auth.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

import id.co.melmeria.user.auth.features.OtpReceiverLiveData

import java.util.regex.Pattern

/**
 * BroadcastReceiver to wait for SMS messages delivered through
 * SmsRetriever.SMS_RETRIEVED_ACTION.
 */
internal class SmsBroadcastReceiver(private val otpReceiverLiveData: OtpReceiverLiveData? = null) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null || SmsRetriever.SMS_RETRIEVED_ACTION != intent.action) {
            return
        }

        val extras = intent.extras
        val status = extras?.get(SmsRetriever.EXTRA_STATUS) as? Status
        val statusCode: Int? = status?.statusCode
        if (statusCode == CommonStatusCodes.SUCCESS) {
            // Get SMS message contents
            val message = extras!!.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
            // Extract the 4-digit one-time code from the message and post it
            val p = Pattern.compile("(\\d{4})")
            val m = p.matcher(message)
            // Only the first four-digit run is posted before the loop breaks. For example, "Kode
            // 123456" posts "1234", because \d{4} also matches inside longer digit runs.
            while (m.find()) {
                otpReceiverLiveData?.postValue(m.group(1))
                break
            }
        }
    }
}
