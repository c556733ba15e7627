package id.co.melmeria.user.network

import android.os.Build
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * The client every API of the app goes through: each request carries the app and device headers
 * the backend reads, connect/read/write time out after [timeout] seconds, and [configure] may add
 * to the builder (interceptors, logging) before it is built.
 */
fun createOkHttpClient(
    deviceId: String,
    versionName: String,
    versionSdk: String,
    clientId: String,
    timeout: Long,
    configure: (OkHttpClient.Builder) -> Unit = {}
): OkHttpClient = OkHttpClient.Builder()
    .addInterceptor { chain ->
        chain.proceed(
            chain.request().newBuilder()
                .header("AppVersion", versionName)
                .header("OSName", "Type:ANDROID;Version:$versionSdk;")
                .header("deviceId", deviceId)
                .header("deviceBrand", Build.BRAND)
                .header("deviceModel", Build.MODEL)
                .header("clientId", clientId)
                .build()
        )
    }
    .connectTimeout(timeout, TimeUnit.SECONDS)
    .readTimeout(timeout, TimeUnit.SECONDS)
    .writeTimeout(timeout, TimeUnit.SECONDS)
    .also(configure)
    .build()
