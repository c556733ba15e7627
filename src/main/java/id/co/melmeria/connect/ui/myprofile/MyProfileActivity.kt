/*
 * Binds the profile screen to MyProfileActivityViewModel with data binding. The view model emits
 * navigation and message events, and the activity turns each one into an Intent, an alert or a
 * toast. Help pages open in WebViewActivity at officeUrl plus a path, with a title resource.
 * Logging out clears the logged-in flag and restarts at OnBoardActivity as a fresh task.
 */
package id.co.melmeria.connect.ui.myprofile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer

import id.co.melmeria.connect.R
import id.co.melmeria.connect.databinding.ActivityMyProfileBinding
import id.co.melmeria.connect.ui.activity.OnBoardActivity
import id.co.melmeria.connect.ui.activity.UpdateFiturActivity
import id.co.melmeria.connect.ui.linkage517.Linkage517Activity
import id.co.melmeria.connect.utils.SessionHandler
import id.co.melmeria.user.ui.WebViewActivity
import id.co.melmeria.user.utils.ext.showAppCompatAlert
import id.co.melmeria.util.ext.property
import id.co.melmeria.util.ext.toVisibilityGone

import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The account of the logged-in user: its data, help pages, upgrade, linkage and logging out. */
class MyProfileActivity : AppCompatActivity() {

    private val viewModel: MyProfileActivityViewModel by viewModel()

    /** Host of the office pages (the help pages too): the setting office_url. */
    private val officeUrl: String by property("office_url", "https://office.example/")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityMyProfileBinding>(this, R.layout.activity_my_profile)
        // The lifecycle owner lets LiveData in the layout expressions update the views.
        binding.lifecycleOwner = this
        binding.vm = viewModel
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Set once at creation; a later change to isPremium does not update the button.
        binding.ibUpgradeButton.visibility = (!viewModel.isPremium).toVisibilityGone()

        // The player section and its show button are opposites: when maximized, clRBT shows and
        // ivShow hides.
        viewModel.playerMaximized.observe(this, Observer { maximized ->
            binding.clRBT.visibility = maximized.toVisibilityGone()
            binding.ivShow.visibility = (!maximized).toVisibilityGone()
        })
        // The URL is officeUrl and path joined directly, so the separator must come from one of
        // them. The title arrives as a string resource and is resolved here.
        viewModel.openPage.observe(this, Observer { (title, path) ->
            startActivity(Intent(this, WebViewActivity::class.java)
                .setData(Uri.parse(officeUrl + path))
                .putExtra("id.co.melmeria.user.network.Title", getString(title))
                .putExtra("id.co.melmeria.user.network.Overflow", false))
        })
        viewModel.openUpgrade.observe(this, Observer { startActivity<UpdateFiturActivity>() })
        viewModel.openLinkage.observe(this, Observer { startActivity<Linkage517Activity>() })
        // Any linkage message is shown as a plain alert.
        viewModel.linkageMessage.observe(this, Observer { showAppCompatAlert(it) })
        viewModel.onDevelop.observe(this, Observer {
            Toast.makeText(this, R.string.tc_text_on_develop, Toast.LENGTH_LONG).show()
        })
        // Unlike the other Bayar Nanti screens, blank error text is dropped here as well as null.
        viewModel.showErrorDialog.observe(this, Observer { error ->
            error?.withContext(this)?.takeIf { it.isNotBlank() }?.let { showAppCompatAlert(it) }
        })
        viewModel.loggedOut.observe(this, Observer {
            // The flag is cleared before leaving, so the stored session reads as logged out from
            // here on.
            SessionHandler(this).setLoggedIn(false)
            // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot return
            // to the profile or any screen before it.
            startActivity(Intent(this, OnBoardActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
        })
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
