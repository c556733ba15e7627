/*
 * Wires the smart-home feature into Koin. The first module supplies the plain-text Retrofit API,
 * the repository and the system WifiManager as singletons, and the second builds the screens' view
 * models from them. Dependencies resolve by type when first requested, so an OkHttpClient must
 * also be registered.
 */
package id.co.melmeria.user.iot.di

import android.content.Context
import android.net.wifi.WifiManager
import id.co.melmeria.user.iot.api.BASE_SMARTHOME_IP
import id.co.melmeria.user.iot.api.CONTROL_WEBVIEW_URL
import id.co.melmeria.user.iot.api.SmartHomeApi
import id.co.melmeria.user.iot.api.SmartHomeRepository
import id.co.melmeria.user.iot.api.SmartHomeRepositoryImpl
import id.co.melmeria.user.iot.model.IotDeviceModel
import id.co.melmeria.user.iot.model.IrRemoteModel
import id.co.melmeria.user.iot.smart.home.dashboard.DashboardViewModel
import id.co.melmeria.user.iot.smart.home.irremote.IrRemoteListViewModel
import id.co.melmeria.user.iot.smart.home.irremote.IrRemoteRecordViewModel
import id.co.melmeria.user.iot.smart.home.irremote.IrRemoteViewModel
import id.co.melmeria.user.iot.smart.home.pairing.WifiViewModel
import id.co.melmeria.user.iot.smart.home.rgb.RgbViewModel
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

val smartHomeDataSourceModule = module {

    // The device is reached on its own access point address while pairing (setting smarthome_url)
    single { createApiScalar<SmartHomeApi>("", get(), getProperty("smarthome_url", BASE_SMARTHOME_IP)) }
    // Both dependencies resolve by type from this module or others loaded with it; the hosts are settings.
    single<SmartHomeRepository> {
        SmartHomeRepositoryImpl(get(), get(), getProperty("smarthome_url", BASE_SMARTHOME_IP), getProperty("smarthome_lookup_url", CONTROL_WEBVIEW_URL))
    }
    // Taken from the application context so the singleton never holds an activity context.
    single { androidApplication().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager }
}

val smartHomeModule = module {

    viewModel { WifiViewModel(get(), get()) }
    viewModel { DashboardViewModel(get()) }
    viewModel { IrRemoteListViewModel(get(), get()) }
    // Destructured values are parameters the caller passes at injection time, in this order.
    // iotDevice may be null.
    viewModel { (irRemote: IrRemoteModel, iotDevice: IotDeviceModel?) -> IrRemoteViewModel(irRemote, iotDevice, get()) }
    viewModel { (iotDevice: IotDeviceModel) -> IrRemoteRecordViewModel(iotDevice, get(), get()) }
    // Caller passes id then name, e.g. parametersOf(id, name). A wrong order or type fails only
    // when the view model is created.
    viewModel { (id: String, name: String) -> RgbViewModel(id, name, get()) }
}

// Builds a Retrofit service that reads plain-text responses
inline fun <reified T> createApiScalar(servicePath: String, okHttpClient: OkHttpClient, baseUrl: String): T {
    // Retrofit requires the base URL to end with "/". With the empty servicePath used above,
    // smarthome_url itself must carry the slash, or build() throws.
    val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl + servicePath)
        .addConverterFactory(ScalarsConverterFactory.create())
        .client(okHttpClient)
        .build()
    // The reified T supplies the interface class. Each call builds a new Retrofit instance on the
    // given client.
    return retrofit.create(T::class.java)
}
