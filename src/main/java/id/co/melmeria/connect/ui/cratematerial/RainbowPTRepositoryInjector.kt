/*
 * Supplies a RainbowPTRepository through Koin. invoke() resolves it from the given scope, or from
 * the Koin instance reached through the component callbacks when scope is null. The same qualifier
 * and parameters go to either lookup.
 */
package id.co.melmeria.connect.ui.cratematerial

import android.content.ComponentCallbacks
import id.co.melmeria.connect.services.RainbowPTRepository
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal class RainbowPTRepositoryInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val scope: Scope?,
    private val parameters: ParametersDefinition?
) : Function0<RainbowPTRepository> {

    override fun invoke() =
        scope?.get<RainbowPTRepository>(qualifier = qualifier, parameters = parameters)
            ?: callbacks.getKoin().get<RainbowPTRepository>(qualifier = qualifier, parameters = parameters)

}
