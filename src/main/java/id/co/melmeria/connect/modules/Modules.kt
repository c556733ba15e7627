/*
 * Declares Koin modules that provide HTTP clients: a named "plain" OkHttpClient, and the default
 * client built by createOkHttpClient with the device id, fixed version and client values, a 180
 * timeout and a logging interceptor sent to Logcat. The device id is ANDROID_ID turned into a
 * name-based UUID. A private helper builds a TLS socket factory from a given trust manager.
 */
package id.co.melmeria.connect.modules

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log
import id.co.melmeria.user.network.createOkHttpClient
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.jetbrains.anko.AnkoLogger
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
// Context.getDeviceId() of the framework (API 34, an Int) hides the extension below
import id.co.melmeria.connect.modules.getDeviceId as appDeviceId
import org.koin.dsl.module
import java.util.UUID
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

/**
 * A plain client without the app's headers, under its own name: the OkHttpClient that the APIs get
 * is the one of remoteDatasourceModule.
 */
val mymodule = org.koin.dsl.module {
    single(named("plain")) { OkHttpClient() }
}


/**
 * nameUUIDFromBytes gives a type 3 (MD5-based) UUID, so the same ANDROID_ID always maps to the
 * same string.
 */
fun Context.getDeviceId(): String =
    Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        .toByteArray().let(UUID::nameUUIDFromBytes).toString()

val remoteDatasourceModule = org.koin.dsl.module {
    single {
        createOkHttpClient(
            deviceId = this.androidContext().appDeviceId(),
            versionName = "1.2.9",
            versionSdk = Build.VERSION.RELEASE,
            clientId = "DS001",
            timeout = 180
        ){okHttpClientBuilder ->
            val logger= object : HttpLoggingInterceptor.Logger {
                val logger = AnkoLogger("MelmeRiaConnectApi")
                override fun log(message: String){
                    // Messages reach Logcat only when this tag is loggable at DEBUG, so output can
                    // be switched on per device.
                    if (Log.isLoggable(logger.loggerTag, Log.DEBUG)) {
                        Log.d( logger.loggerTag,message)
                    }
                }


            }
            val loggingInterceptor = HttpLoggingInterceptor(logger)

            loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
            okHttpClientBuilder.addInterceptor(loggingInterceptor)
        }
    }
}

private fun createSSLSocketFactory(trustManager: X509TrustManager): SSLSocketFactory {
    val sslContext = SSLContext.getInstance("TLS")
    // Null key managers and a null random source make SSLContext use its defaults, and only the
    // given trust manager checks server certificates.
    sslContext.init(null, arrayOf<TrustManager>(trustManager), null)
    return sslContext.socketFactory
}
