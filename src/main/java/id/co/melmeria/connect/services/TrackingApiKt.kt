/*
 * JvmName lets Java code read this prefix as TrackingApiKt.API_TRACKING_PATH.
 */
@file:JvmName("TrackingApiKt")

package id.co.melmeria.connect.services

const val API_TRACKING_PATH = "api/"
