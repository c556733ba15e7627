/*
 * Wraps a Koin property read as a callable: each call looks up the key through the component's
 * Koin instance and returns defaultValue when the property is absent.
 */
package id.co.melmeria.connect.ui.fragments

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin

class KoinPropertyLookup(private val componentCallbacks: ComponentCallbacks, private val key: String, private val defaultValue: Any) : () -> Any {

    override fun invoke(): Any {
        return componentCallbacks.getKoin().getProperty(key, defaultValue)
    }

}
