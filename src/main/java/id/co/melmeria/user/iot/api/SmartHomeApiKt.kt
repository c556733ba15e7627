/*
 * Shared base addresses for the local smart-home device and the control web page.
 */
@file:JvmName("SmartHomeApiKt")

package id.co.melmeria.user.iot.api

const val BASE_SMARTHOME_IP = "http://192.168.4.1"
const val CONTROL_WEBVIEW_URL = "https://iot-remote.example/"
