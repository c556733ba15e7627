/*
 * Wraps location lookup and runtime permission checks as Activity and Context extensions.
 * getLocation suspends until the fused location client reports its last known location. The
 * permission helpers share two private arrays that decide which permissions are checked or
 * requested. checkAndRequestLocation joins the two: it runs body only when location permission is
 * already held. Otherwise it fires a request and returns, and the outcome arrives in the
 * activity's permission callback.
 */
@file:JvmName("PermissionsUtilsKt")

package id.co.melmeria.connect.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.location.LocationServices

import id.co.melmeria.util.ext.PermissionResult
import id.co.melmeria.util.ext.checkPermissionsAny
import id.co.melmeria.util.ext.requestPermissions

import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Resumes with the last known location, or with NullPointerException when the client reports none.
 * A failure of the task resumes with that task's exception instead.
 */
suspend fun Activity.getLocation(): Location =
    suspendCoroutine { cont ->
        val locationClient = LocationServices.getFusedLocationProviderClient(this)
        locationClient.lastLocation.addOnSuccessListener { location ->
            cont.resumeWith(kotlin.runCatching {
                location ?: throw NullPointerException()
            })
        }

        locationClient.lastLocation.addOnFailureListener {
            cont.resumeWithException(it)
        }

    }

/**
 * Works like the Activity version, but any Context can be the receiver.
 */
suspend fun Context.getLocation(): Location =
    suspendCoroutine { cont ->
        val locationClient = LocationServices.getFusedLocationProviderClient(this)
        locationClient.lastLocation.addOnSuccessListener { location ->
            cont.resumeWith(kotlin.runCatching {
                location ?: throw NullPointerException()
            })
        }

        locationClient.lastLocation.addOnFailureListener {
            cont.resumeWithException(it)
        }

    }

private val LOCATION_PERMISSION = arrayOf(
    Manifest.permission.ACCESS_COARSE_LOCATION,
    Manifest.permission.ACCESS_FINE_LOCATION
)
private val READ_PHONE_PERMISSION = arrayOf(
    Manifest.permission.READ_PHONE_STATE
)

fun Activity.requestLocationPermission(requestCode: Int) {
    requestPermissions(requestCode, *LOCATION_PERMISSION)
}

fun Activity.requestPhoneStatePermission(requestCode: Int) {
    requestPermissions(requestCode, *READ_PHONE_PERMISSION)
}

fun Activity.requestLocationPhoneStatePermission(requestCode: Int) {
    // Asks for phone state and both location permissions in a single request with one request
    // code.
    requestPermissions(requestCode, *READ_PHONE_PERMISSION, *LOCATION_PERMISSION)
}

fun Activity.checkLocation(): PermissionResult =
    checkPermissionsAny(*LOCATION_PERMISSION)

fun Activity.checkPermission(permission: String): PermissionResult {
    return when {
        // A granted permission is checked first. Otherwise the rationale check decides whether an
        // explanation dialog is expected before asking again.
        ContextCompat.checkSelfPermission(this, permission) ==
                PackageManager.PERMISSION_GRANTED -> {
            PermissionResult.Granted
        }
        ActivityCompat.shouldShowRequestPermissionRationale(this, permission) -> {
            PermissionResult.DialogNeeded
        }
        else -> {
            PermissionResult.NeedRequest
        }
    }
}

fun Activity.checkPhoneState(): PermissionResult =
    checkPermission(Manifest.permission.READ_PHONE_STATE)

suspend fun Activity.checkAndRequestLocation(requestCode: Int, body: suspend () -> Unit) {
    when (checkLocation()) {
        PermissionResult.Granted -> body()
        // Both outcomes that are not Granted send the same request, so body never runs in this
        // call for either one.
        PermissionResult.DialogNeeded -> {
            requestLocationPermission(requestCode)
        }

        PermissionResult.NeedRequest -> {
            requestLocationPermission(requestCode)
        }
    }
}
