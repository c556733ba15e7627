/*
 * Hosts a single conversation fragment under a toolbar and closes itself when the toolbar's home
 * button is pressed.
 */
package id.co.melmeria.connect.ui.activity

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction

import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.fragments.ConversationFragment
import id.co.melmeria.connect.utils.SessionHandler

class ConversationActivity : BaseActivity() {

    lateinit var fragmentTrans: FragmentTransaction
    var session: SessionHandler? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trenchat_activity_conversationt)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))


        // Replace is used rather than add, so a fragment restored on recreation is swapped out
        // instead of stacked under a new one.
        fragmentTrans = supportFragmentManager.beginTransaction()
        fragmentTrans.replace(R.id.contentFragment, ConversationFragment())
        fragmentTrans.commit()


    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Finish does not stop handling, because the superclass result is returned for every
            // item.
            android.R.id.home -> finish()

        }
        return super.onOptionsItemSelected(item)
    }
}
