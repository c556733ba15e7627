package id.co.melmeria.connect.modules

import com.google.gson.GsonBuilder

import id.co.melmeria.connect.services.BayarNantiApi
import id.co.melmeria.connect.services.BayarNantiRepository
import id.co.melmeria.connect.services.BayarNantiRepositoryImpl
import id.co.melmeria.connect.services.LinkageApi
import id.co.melmeria.connect.ui.bayarnanti.balance.BalanceViewModel
import id.co.melmeria.connect.ui.bayarnanti.bayar.BayarViewModel
import id.co.melmeria.connect.ui.bayarnanti.history.HistoryViewModel
import id.co.melmeria.connect.ui.bayarnanti.history.PaymentHistoryViewModel
import id.co.melmeria.connect.ui.bayarnanti.kodepembayaran.KodePembayaranViewModel
import id.co.melmeria.connect.ui.bayarnanti.progress.ProgressBayarNantiViewModel
import id.co.melmeria.connect.ui.bayarnanti.verifypassword.VerifyPasswordViewModel

import okhttp3.OkHttpClient

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val bayarNantiModule = module {
    // Creates one BayarNantiApi per Koin container; its relative endpoint paths resolve against
    // base_url plus "connect/v1/bayar-nanti/", and the trailing slash keeps Retrofit from dropping
    // that last segment.
    single<BayarNantiApi> {
        val client = get<OkHttpClient>()
        val baseUrl = getProperty("base_url")
        val gson = GsonBuilder().create()
        Retrofit.Builder()
            .baseUrl(baseUrl + "connect/v1/bayar-nanti/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(BayarNantiApi::class.java)
    }
    // Built like BayarNantiApi but rooted at "connect/v1/linkage/"; both APIs share the one
    // OkHttpClient from the graph, so its settings apply to both.
    single<LinkageApi> {
        val client = get<OkHttpClient>()
        val baseUrl = getProperty("base_url")
        val gson = GsonBuilder().create()
        Retrofit.Builder()
            .baseUrl(baseUrl + "connect/v1/linkage/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(LinkageApi::class.java)
    }
    // The cast registers the singleton under the interface type, which is what view models
    // request; the graph must hold a definition for each of the four constructor arguments.
    single { BayarNantiRepositoryImpl(get(), get(), get(), get()) as BayarNantiRepository }

    // Each get() is resolved by the constructor parameter's type from the definitions above.
    viewModel { ProgressBayarNantiViewModel(get(), get()) }
    viewModel { BalanceViewModel(get(), get()) }
    viewModel { KodePembayaranViewModel(get()) }
    // amount is not in the graph; callers must pass it with parametersOf when requesting this view
    // model.
    viewModel { (amount: Long) -> VerifyPasswordViewModel(amount, get(), get()) }
    viewModel { HistoryViewModel(get(), get()) }
    viewModel { PaymentHistoryViewModel(get(), get()) }
    viewModel { BayarViewModel(get(), get()) }
}
