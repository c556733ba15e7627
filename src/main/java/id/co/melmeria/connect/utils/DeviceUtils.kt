/*
 * Gets the device's push messaging token and a hardware identifier, turning every failure into
 * null instead of throwing. getTokenFcm suspends until the Firebase instance ID task completes and
 * then resumes exactly once with its token. getImei queries the telephony service in a fixed order
 * and keeps non-blank answers in an insertion-ordered set, so the first one found wins.
 */
package id.co.melmeria.connect.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Resumes with null when the task is unsuccessful or reading its result throws, so callers only
 * need a null check.
 */
suspend fun getTokenFcm(): String? = suspendCoroutine { cont ->
    FirebaseInstanceId.getInstance().instanceId
        .addOnCompleteListener(OnCompleteListener { task: Task<InstanceIdResult> ->
            val token = try {
                if (!task.isSuccessful) null
                else task.result?.token
            } catch (e: Throwable) {
                null
            }
            cont.resume(token)
        })

}

private fun MutableSet<String>.addIfNotNullOrBlank(item: String?) {
    if (!item.isNullOrBlank()) {
        add(item)
    }
}

/**
 * Catches Exception (for example a permission failure from the telephony service) and reports it
 * as null, so one failing query does not stop the others.
 */
private fun tryDefault(action: () -> String?): String? {
    return try {
        action()
    } catch (exception: Exception) {
        null
    }
}

@SuppressLint("MissingPermission", "HardwareIds")
fun Context.getImei(): String? {
    val telephonyManager =
        ContextCompat.getSystemService(this, TelephonyManager::class.java)

    // A linked set keeps query order and collapses duplicates, such as the same value returned by
    // deviceId and getDeviceId(0).
    val potentialIds = linkedSetOf<String>()

    potentialIds.addIfNotNullOrBlank(tryDefault { telephonyManager?.deviceId })

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // A null service gives a count of 0, so no per-slot query runs; with a count of 1 only
        // slot 0 is queried.
        val phoneCount = telephonyManager?.phoneCount ?: 0
        if (phoneCount >= 1) {
            potentialIds.addIfNotNullOrBlank(tryDefault { telephonyManager?.getDeviceId(0) })
        }
        if (phoneCount >= 2) {
            potentialIds.addIfNotNullOrBlank(tryDefault { telephonyManager?.getDeviceId(1) })
        }
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val phoneCount = telephonyManager?.phoneCount ?: 0
        potentialIds.addIfNotNullOrBlank(tryDefault { telephonyManager?.imei })
        if (phoneCount >= 1) {
            potentialIds.addIfNotNullOrBlank(tryDefault { telephonyManager?.getImei(0) })
        }
        if (phoneCount >= 2) {
            potentialIds.addIfNotNullOrBlank(tryDefault { telephonyManager?.getImei(1) })
        }

        potentialIds.addIfNotNullOrBlank(tryDefault { telephonyManager?.meid })
        if (phoneCount >= 1) {
            potentialIds.addIfNotNullOrBlank(tryDefault { telephonyManager?.getMeid(0) })
        }
        if (phoneCount >= 2) {
            potentialIds.addIfNotNullOrBlank(tryDefault { telephonyManager?.getMeid(1) })
        }
    }

    // Null when every query failed or returned blank.
    return potentialIds.firstOrNull()
}
