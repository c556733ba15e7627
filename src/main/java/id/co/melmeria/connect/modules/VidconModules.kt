package id.co.melmeria.connect.modules

import com.google.gson.GsonBuilder
import id.co.melmeria.connect.services.VidConApi
import id.co.melmeria.connect.services.VidConRepository
import id.co.melmeria.connect.services.VidConRepositoryImpl
import id.co.melmeria.connect.ui.vidcon.InputMeetingCodeViewModel
import id.co.melmeria.connect.ui.vidcon.createroom.CreateRoomViewModel
import id.co.melmeria.connect.ui.vidcon.detailroom.DetailRoomViewModel
import id.co.melmeria.connect.ui.vidcon.history.HistoryVidConViewModel
import id.co.melmeria.connect.ui.vidcon.myrooms.MyRoomsViewModel
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Both singles live for the Koin application, while each viewModel entry gives a new instance per
 * owner scope.
 */
val vidConModules = module {

    // ── API ──────────────────────────────────────────────────────────────
    single<VidConApi> {
        // The OkHttpClient is resolved from the Koin graph rather than built here, so a module
        // that registers an OkHttpClient must be loaded alongside this one or resolving VidConApi
        // fails.
        val client: OkHttpClient = get()
        val gson = GsonBuilder().create()
        // The base URL is the "vidcon_url" setting (koin.properties), with the API's own host as
        // its default. Retrofit resolves relative endpoint paths against the base URL, so the trailing slash is
        // needed to keep the last "video" segment.
        Retrofit.Builder()
            .baseUrl(getProperty("vidcon_url", "https://api.example/connect/v1/video/"))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(VidConApi::class.java)
    }

    // ── Repository ───────────────────────────────────────────────────────
    single<VidConRepository> {
        VidConRepositoryImpl(get(), get())
    }

    // ── ViewModels ───────────────────────────────────────────────────────
    viewModel { CreateRoomViewModel(get(), get()) }
    viewModel { DetailRoomViewModel(get(), get()) }
    viewModel { MyRoomsViewModel(get(), get()) }
    viewModel { HistoryVidConViewModel(get(), get()) }
    viewModel { InputMeetingCodeViewModel(get(), get()) }
}
