/*
 * Extension functions on Activity that check and request the location and phone-state runtime
 * permissions, turning each check into a PermissionResult. The check functions only read state,
 * and the request functions start a request and return. checkAndRequestLocation is the one path
 * that uses both.
 */
package id.co.melmeria.user.iot.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import id.co.melmeria.util.ext.PermissionResult
import id.co.melmeria.util.ext.checkPermissionsAny
import id.co.melmeria.util.ext.requestPermissions

private val LOCATION_PERMISSION = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

private val READ_PHONE_PERMISSION = arrayOf(Manifest.permission.READ_PHONE_STATE)

fun Activity.requestLocationPermission(requestCode : Int) {
    requestPermissions(requestCode, *LOCATION_PERMISSION)
}
fun Activity.requestPhoneStatePermission(requestCode: Int) {
    requestPermissions(requestCode, *READ_PHONE_PERMISSION)
}
fun Activity.requestLocationPhoneStatePermission(requestCode: Int) {
    // Phone state comes first in the combined array, then both location permissions, so all three
    // go out under one request code.
    requestPermissions(requestCode, *(READ_PHONE_PERMISSION + LOCATION_PERMISSION))
}
fun Activity.checkLocation(): PermissionResult {
    return checkPermissionsAny(*LOCATION_PERMISSION)
}
fun Activity.checkPermission(permission: String): PermissionResult {
    return when {
        // Granted is tested first, so the rationale flag only chooses between DialogNeeded and
        // NeedRequest for a permission that is not yet held.
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED -> PermissionResult.Granted
        ActivityCompat.shouldShowRequestPermissionRationale(this, permission) -> PermissionResult.DialogNeeded
        else -> PermissionResult.NeedRequest
    }
}
fun Activity.checkPhoneState(): PermissionResult {
    return checkPermission(Manifest.permission.READ_PHONE_STATE)
}
/**
 * body runs only on Granted. In the other two cases a request starts and body is not run, so the
 * caller has to call this again once the result arrives.
 */
suspend fun Activity.checkAndRequestLocation(
    requestCode: Int,
    body:  suspend () -> Unit): Unit {
    return when(checkLocation()) {
        PermissionResult.Granted -> body()
        PermissionResult.DialogNeeded -> requestLocationPermission(requestCode)
        PermissionResult.NeedRequest -> requestLocationPermission(requestCode)
        else -> Unit
    }

}
