/*
 * Logs a tracking request's outcome under the TRACKING tag: a fixed message on success, the
 * failure text otherwise, and the response body is ignored.
 */
package id.co.melmeria.connect.ui.activity

import android.util.Log

import id.co.melmeria.connect.models.response.TrackingDefaultResponse
import id.co.melmeria.connect.services.ResponseListener

class SendTextMessageListener: ResponseListener<TrackingDefaultResponse<Any>>{
    override fun onSuccess(response: TrackingDefaultResponse<Any>) {
        Log.d("TRACKING", "SUKSES")
    }

    override fun onFailed(message: String) {
        Log.d("TRACKING", message)
    }
}
