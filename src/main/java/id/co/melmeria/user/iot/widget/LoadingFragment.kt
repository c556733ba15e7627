/*
 * A blocking full-screen progress dialog inflated from fragment_loading.
 */
package id.co.melmeria.user.iot.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import id.co.melmeria.user.iot.R

/**
 * A modal spinner shown while the band syncs; it cannot be dismissed by the user.
 */
class LoadingFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps do nothing, so the code that shows this dialog must also
        // dismiss it.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_loading, container, false)
}
