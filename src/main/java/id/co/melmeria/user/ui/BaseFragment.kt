/*
 * Fragment base whose page title defaults to a fixed placeholder that subclasses override.
 */
package id.co.melmeria.user.ui

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {
    open fun getPageTitle(): String {
        return "Base Fragment"
    }
}
