/*
 * Registers MyGuidelineViewModel with Koin, passing the UserRepository and the guideline_files_url
 * property, or the literal default when that property is unset.
 */
package id.co.melmeria.connect.modules

import id.co.melmeria.connect.ui.myguideline.MyGuidelineViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val myGuidelineModules= module {

    viewModel{
        MyGuidelineViewModel(get<UserRepository>(), getProperty("guideline_files_url", "https://file-examples.com/"))
    }
}
