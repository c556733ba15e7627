/*
 * Builds the receipt-printing dependencies with Koin: a Retrofit client for BluetoothApi, a
 * PrinterRepository wrapping that API and Storage, and a PrintReceiptViewModel using that
 * repository plus UserRepository. Resolution fails unless OkHttpClient, Storage and UserRepository
 * are also registered.
 */
package id.co.melmeria.connect.modules

import com.google.gson.GsonBuilder
import id.co.melmeria.connect.services.BluetoothApi
import id.co.melmeria.connect.services.PrinterRepository
import id.co.melmeria.connect.services.PrinterRepositoryImpl
import id.co.melmeria.connect.ui.printer.PrintReceiptViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.util.Storage
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val printerDataSourceModule = module {

    // Created on first request and reused afterwards, so every consumer shares one Retrofit client
    // and its OkHttpClient.
    single<BluetoothApi> {
        val client: OkHttpClient = get()
        // Koin throws at resolution if the "melmeria_url" property was never loaded; Retrofit's
        // baseUrl also rejects a URL whose path does not end in "/".
        val baseUrl: String = getProperty("melmeria_url")
        val gson = GsonBuilder().create()
        val retrofit = Retrofit.Builder().baseUrl("$baseUrl").client(client).addConverterFactory(
            GsonConverterFactory.create(gson)
        ).build()
        retrofit.create(BluetoothApi::class.java)
    }

    single<PrinterRepository> {
        val api: BluetoothApi = get()
        val storage: Storage = get()
        PrinterRepositoryImpl(api, storage)
    }

}

val printerModule = module {

    // Each ViewModel owner gets its own instance, but all instances share the single
    // PrinterRepository.
    viewModel {
        val repository: PrinterRepository = get()
        val userRepository: UserRepository = get()
        PrintReceiptViewModel(repository, userRepository)
    }
}
