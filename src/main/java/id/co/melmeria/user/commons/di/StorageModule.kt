/*
 * Koin module that binds the Storage interface to the single HawkStorage object.
 */
package id.co.melmeria.user.commons.di

import id.co.melmeria.util.HawkStorage
import id.co.melmeria.util.Storage
import org.koin.dsl.module

val storageModule = module {
    single<Storage>{ HawkStorage }
}
