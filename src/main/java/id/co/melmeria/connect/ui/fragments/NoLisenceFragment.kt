/*
 * A fragment with one button that opens UpdateFiturActivity. presentView inflates the layout,
 * wires that button and runs the inherited init before returning the view.
 */
package id.co.melmeria.connect.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.activity.UpdateFiturActivity
import id.co.melmeria.connect.utils.SessionHandler
import org.jetbrains.anko.support.v4.startActivity

class NoLisenceFragment : BaseFragment() {
    private var session: SessionHandler? = null

    /**
     * The session is built from the host activity before the base onCreate runs. It stays null
     * when no activity is attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        activity?.let {
            session = SessionHandler(it)
        }

        super.onCreate(savedInstanceState)
    }

    override fun presentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.trenchat_fragment_no_lisence, container, false)

        view.findViewById<Button>(R.id.btnBuyStarterPack).setOnClickListener {
            startActivity<UpdateFiturActivity>()
        }

        init()

        return view
    }


}
