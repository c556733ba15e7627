/*
 * Shows the success screen at the end of device configuration and closes its host activity with
 * RESULT_OK. Tapping OK and selecting any options menu item both do this, so the caller gets the
 * same result whichever way the user leaves.
 */
package id.co.melmeria.user.iot.smart.home.pairing

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import id.co.melmeria.user.iot.R
import org.jetbrains.anko.sdk27.coroutines.onClick

class SuccesConfigureFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ):View? {
        return inflater.inflate(R.layout.fragment_succes_configure, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView() returns the view that onCreateView just inflated. The safe call skips the
        // listener if the layout has no btn_ok.
        val button = requireView().findViewById<Button>(R.id.btn_ok)
            button?.onClick {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

    /**
     * Every menu item finishes the activity, not only the home arrow. The super call's return
     * value is passed back unchanged.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
        return super.onOptionsItemSelected(item)
    }

}
