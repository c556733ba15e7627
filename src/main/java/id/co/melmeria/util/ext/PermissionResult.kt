/*
 * The three possible outcomes of the permission checks in the checkPermissions helpers.
 */
package id.co.melmeria.util.ext

sealed class PermissionResult {
  object Granted : PermissionResult()
  object DialogNeeded : PermissionResult()
  object NeedRequest : PermissionResult()
}
