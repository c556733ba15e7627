/*
 * Acts as a function that resolves a CommunityRepository from Koin each time it is invoked, using
 * the stored qualifier and parameters.
 */
package id.co.melmeria.connect.ui.detailmaterial

import android.content.ComponentCallbacks
import id.co.melmeria.connect.services.CommunityRepository
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class CommunityRepositoryInjector(
		private val callbacks: ComponentCallbacks,
		private val qualifier: Qualifier?,
		private val scope: Scope?,
		private val parameters: (() -> DefinitionParameters)?
) : () -> CommunityRepository {
	override operator fun invoke(): CommunityRepository {
		val koin = callbacks.getKoin()
		// The given scope is asked first; the Koin instance reached through the callbacks is used
		// only when no scope was passed, because the safe call yields null only then.
		return (scope?.get(clazz = CommunityRepository::class, qualifier = qualifier, parameters = parameters) ?: koin.get(clazz = CommunityRepository::class, qualifier = qualifier, parameters = parameters))
	}

}
