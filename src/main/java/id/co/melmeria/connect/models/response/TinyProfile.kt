/*
 * Compact user profile flags and counts; starterpack and pebisnis default to null, and haveSerial
 * maps the have_license key.
 */
package id.co.melmeria.connect.models.response

import com.google.gson.annotations.SerializedName

data class TinyProfile(
    val starterpack: StarterPack? = null,
    val pebisnis: Int? = null,
    val mbp: Int?,
    val mbr: Int?,
    val signature: Int?,
    val placement: Boolean,
    @SerializedName( "have_license")
    val haveSerial: Boolean,
    val premium: Boolean,
    val trial: Int,
)
