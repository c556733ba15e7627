/*
 * Starts the app's services in onCreate. It first stores the instance for the static helpers, then
 * initialises Hawk storage, the connectivity check and the communications SDK, and finally starts
 * Koin. Inside the Koin block the properties file is loaded first and two flags are turned into
 * Booleans. The module list is registered next, and Firebase is then set up from properties read
 * back from Koin, so those reads rely on the file loaded earlier in that block.
 */
package id.co.melmeria.connect

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log

import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.orhanobut.hawk.Hawk
import com.torvitec.rainbowsdk.RainbowSdk

import id.co.melmeria.connect.modules.activationDataSource
import id.co.melmeria.connect.modules.analyticsModule
import id.co.melmeria.connect.modules.FeedsDataSourceModule
import id.co.melmeria.connect.modules.FeedsRepositoryModule
import id.co.melmeria.connect.modules.homeModule
import id.co.melmeria.connect.modules.bayarNantiModule
import id.co.melmeria.connect.modules.loginDataSourceModule
import id.co.melmeria.connect.modules.loginRepositoryModule
import id.co.melmeria.connect.modules.notificationDataSource
import id.co.melmeria.connect.modules.notificationModule
import id.co.melmeria.connect.modules.otpModule
import id.co.melmeria.connect.modules.pinModule
import id.co.melmeria.connect.modules.rainbowPTDataSourceModule
import id.co.melmeria.connect.modules.rainbowPTRepositoryModule
import id.co.melmeria.connect.modules.remoteDatasourceModule
import id.co.melmeria.user.auth.di.authMelmeRiaModule
import id.co.melmeria.connect.modules.vidConModules
import id.co.melmeria.connect.modules.smartAdsDataSourceModule
import id.co.melmeria.connect.modules.smartAdsModule
import id.co.melmeria.connect.modules.myGuidelineModules
import id.co.melmeria.connect.modules.printerDataSourceModule
import id.co.melmeria.connect.modules.printerModule
import id.co.melmeria.connect.modules.profileDataSourceModule
import id.co.melmeria.connect.modules.profileModule
import id.co.melmeria.connect.modules.profileRepositoryModule
import id.co.melmeria.connect.modules.trackingDataSourceModule
import id.co.melmeria.connect.modules.trackingRepositoryModule
import id.co.melmeria.user.commons.di.storageModule
import id.co.melmeria.user.iot.di.iotModule
import id.co.melmeria.util.InternetUtil

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidFileProperties
import org.koin.core.context.startKoin
import org.koin.core.module.Module

/**
 * The application: sets up storage, the connectivity check and the communications SDK, then starts
 * Koin with the modules of the packages in the build and the properties of assets/koin.properties.
 */
open class MainApp : Application() {

    companion object {
        private const val TAG = "MelmeRiaConnect"
        /**
         * Set first in onCreate; applicationContext() and debug() throw
         * UninitializedPropertyAccessException if called before that.
         */
        private lateinit var instance: MainApp

        /** The modules the app runs with; each package's modules join as it comes into the build. */
        val modules: List<Module>
            get() = listOf(
                storageModule,
                remoteDatasourceModule,
                analyticsModule,
                loginDataSourceModule,
                loginRepositoryModule,
                pinModule,
                otpModule,
                rainbowPTDataSourceModule,
                rainbowPTRepositoryModule,
                notificationDataSource,
                notificationModule,
                homeModule,
                vidConModules,
                bayarNantiModule,
                smartAdsDataSourceModule,
                smartAdsModule,
                myGuidelineModules,
                activationDataSource,
                printerDataSourceModule,
                printerModule,
                profileDataSourceModule,
                profileRepositoryModule,
                profileModule,
                FeedsDataSourceModule,
                FeedsRepositoryModule,
                id.co.melmeria.connect.modules.CommunityDataSourceModule, id.co.melmeria.connect.modules.CommunityRepositoryModule,
                trackingDataSourceModule, trackingRepositoryModule,
            ) + authMelmeRiaModule("DS001") + iotModule

        fun applicationContext(): Context = instance.applicationContext

        /** Logs only in a debuggable build. */
        fun debug(message: String) {
            // A bitwise test of the debuggable flag in the installed application info; builds
            // without that flag log nothing.
            if (instance.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                Log.d(TAG, message)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Stored before anything else, so code started further down can already call
        // applicationContext() and debug().
        instance = this
        // Hawk's storage is built before the connectivity check, the SDK and Koin are started.
        Hawk.init(this).build()
        InternetUtil.init(this)
        RainbowSdk.instance().initialize(this)
        startKoin {
            androidContext(this@MainApp)
            // Loads key=value pairs from assets as Koin properties, which the flag conversion and
            // the Firebase settings below read, so this call must come before them. In the
            // conversion, TRUE in any case becomes true, any other text such as yes or 1 becomes
            // false, and an absent key is skipped.
            androidFileProperties("koin.properties")
            // A properties file holds only text: flags such as is_b2b and diwrr are read as Boolean.
            listOf("is_b2b", "diwrr").forEach { key ->
                koin.getProperty<Any>(key)?.let { koin.setProperty(key, it.toString().toBoolean()) }
            }
            // Modules are registered after the flags are converted, so definitions reading is_b2b
            // or diwrr see Booleans; the list is built anew on this read.
            modules(Companion.modules)
            // push messages: the Firebase project named by the settings
            FirebaseApp.initializeApp(this@MainApp, FirebaseOptions.Builder()
                .setApplicationId(koin.getProperty<String>("firebase_application_id")!!)
                .setProjectId(koin.getProperty<String>("firebase_project_id"))
                .setApiKey(koin.getProperty<String>("firebase_api_key")!!)
                .build())
        }
    }
}
