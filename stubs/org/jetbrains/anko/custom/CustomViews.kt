// Stand-in for Anko (org.jetbrains.anko), which no registry serves: only the members this app calls.
// anko-commons, org.jetbrains.anko.custom: the factory call behind every DSL view builder.
package org.jetbrains.anko.custom

import android.content.Context
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.internals.AnkoInternals

/** Makes a view with [factory] in the parent's context (themed if [theme] != 0), runs [init] on it, then adds it to the parent. */
inline fun <T : View> ViewManager.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T {
    val ctx = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), theme)
    val view = factory(ctx)
    view.init()
    AnkoInternals.addView(this, view)
    return view
}
