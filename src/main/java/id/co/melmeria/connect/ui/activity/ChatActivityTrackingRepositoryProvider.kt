/*
 * Resolves a TrackingRepository through Koin when invoked. It uses the given scope if there is
 * one, otherwise the Koin instance reached from the component callbacks, with the same qualifier
 * and parameters.
 */
package id.co.melmeria.connect.ui.activity

import android.content.ComponentCallbacks
import id.co.melmeria.connect.services.TrackingRepository
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class ChatActivityTrackingRepositoryProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val scope: Scope?,
    private val parameters: ParametersDefinition?,
) : () -> TrackingRepository {
    override fun invoke(): TrackingRepository {
        val koin = callbacks.getKoin()
        // The fallback applies only when scope is null, because a scope lookup returns a non-null
        // instance.
        return scope?.get(TrackingRepository::class, qualifier, parameters) ?: koin.get(TrackingRepository::class, qualifier, parameters)
    }
}
