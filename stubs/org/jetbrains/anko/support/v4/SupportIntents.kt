// Stand-in for Anko (org.jetbrains.anko), which no registry serves: only the members this app calls.
// anko-support-v4-commons (on androidx Fragments): starting activities and services from a Fragment.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import androidx.fragment.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(AnkoInternals.createIntent(requireActivity(), T::class.java, params))

inline fun <reified T : Service> Fragment.startService(vararg params: Pair<String, Any?>): ComponentName? =
    requireActivity().let { it.startService(AnkoInternals.createIntent(it, T::class.java, params)) }
