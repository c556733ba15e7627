/*
 * Registers four view models in a Koin module, each built by resolving its repositories from the
 * container with get(), so every repository must be declared in a module loaded alongside this
 * one.
 */
package id.co.melmeria.connect.modules

import id.co.melmeria.connect.ui.activasi.ActivasiSerialViewModel
import id.co.melmeria.connect.ui.home.HomeFragmentViewModel
import id.co.melmeria.connect.ui.home.HomeViewModel
import id.co.melmeria.connect.ui.linkapps.SmartLinkAppsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val homeModule = module {
    viewModel {
        HomeFragmentViewModel(
            userRepository = get(),
            loginRepository = get(),
            feedsRepository = get(),
            notificationRepository = get()
        )
    }
    viewModel {
        HomeViewModel(
            notificationRepository = get(),
            loginRepository = get(),
            userRepository = get(),
        )
    }
    viewModel {
        SmartLinkAppsViewModel(
            userRepository = get(),
            notificationRepository = get()
        )
    }
    // Each positional get() resolves by the type of the constructor parameter in that position.
    viewModel {
        ActivasiSerialViewModel(
            get(),
            get(),
            get()
        )
    }


}
