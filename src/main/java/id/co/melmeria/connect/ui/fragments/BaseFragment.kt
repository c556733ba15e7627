/*
 * Serves as the shared base of the chat fragments: onCreateView delegates to presentView, and the
 * Loading dialog made by init is shown or hidden on the activity's UI thread.
 */
package id.co.melmeria.connect.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import id.co.melmeria.connect.ui.custom.Loading

/**
 * Base of the chat fragments: the subclass builds its view in presentView and calls init() there,
 * which sets up the loading dialog that showLoading and dismissLoading toggle.
 */
abstract class BaseFragment : Fragment() {
    /**
     * Stays null if init was never called or ran while detached, and then show and dismiss do
     * nothing.
     */
    private var loading: Loading? = null

    abstract fun presentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        presentView(inflater, container, savedInstanceState)

    protected fun init() {
        // Needs an attached context; with none, no dialog is made.
        loading = context?.let { Loading(it) }
    }

    /** Safe from any thread; does nothing while detached. */
    fun showLoading() {
        activity?.runOnUiThread { loading?.show() }
    }

    /**
     * Like showLoading, this posts to the UI thread and is skipped when no activity is attached.
     */
    fun dismissLoading() {
        activity?.runOnUiThread { loading?.dismiss() }
    }
}
