/*
 * Wraps runtime permission checks for an Activity into a PermissionResult. Granted comes first;
 * otherwise DialogNeeded when a rationale should be shown, and NeedRequest in any other case.
 */
package id.co.melmeria.util.ext

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

fun Activity.requestPermissions(
  requestCode: Int,
  vararg permissions: String
) {
  ActivityCompat.requestPermissions(this,
      permissions, requestCode)
}


fun Activity.checkPermissionsAny(
  vararg permissions: String
): PermissionResult {
  
  // One granted permission is enough. An empty vararg gives false here and falls through.
  val allowed = permissions.any { p ->
    ContextCompat.checkSelfPermission(this,
        p) == PackageManager.PERMISSION_GRANTED
  }
  
  if (allowed) {
    return PermissionResult.Granted
  }
  
  val dialogNeeded = permissions.any { p ->
    ActivityCompat.shouldShowRequestPermissionRationale(this, p)
  }
  return if (dialogNeeded) {
    PermissionResult.DialogNeeded
  } else {
    PermissionResult.NeedRequest
  }
}


fun Activity.checkPermissionsAll(
  permissions: List<String>
): PermissionResult {
  
  // Every permission must be granted, so an empty list counts as Granted.
  val allowed = permissions.all { p ->
    ContextCompat.checkSelfPermission(this,
        p) == PackageManager.PERMISSION_GRANTED
  }
  
  if (allowed) {
    return PermissionResult.Granted
  }
  
  // DialogNeeded only when every listed permission wants a rationale; a single one that does not
  // gives NeedRequest.
  val dialogNeeded = permissions.all { p ->
    ActivityCompat.shouldShowRequestPermissionRationale(this, p)
  }
  return if (dialogNeeded) {
    PermissionResult.DialogNeeded
  } else {
    PermissionResult.NeedRequest
  }
}
