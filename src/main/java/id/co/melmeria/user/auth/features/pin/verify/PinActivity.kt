/*
 * Hosts a PinFragment in the activity's frame container and passes it the verify type read at
 * launch. It sets up the toolbar with a back button and maps the home button to a back press.
 * Permission results are forwarded to the first fragment so the hosted fragment receives them.
 */
package id.co.melmeria.user.auth.features.pin.verify

import android.os.Bundle
import android.view.MenuItem
import id.co.melmeria.user.auth.R
import id.co.melmeria.user.commons.base.PinVerifyType
import id.co.melmeria.user.ui.BaseActivity
import id.co.melmeria.util.ext.argumentNotNull
import id.co.melmeria.util.ext.withSerializable
import kotlinx.android.synthetic.main.activity_pin.*

open class PinActivity : BaseActivity() {

    // Looked up under this key, with CHANGE_PIN passed as the default. The value is handed to the
    // fragment as ARG_PIN_VERIFY_TYPE.
    protected val pinVerifyType by argumentNotNull(
        "id.co.melmeria.user.network.PinVerifyType",
        PinVerifyType.CHANGE_PIN
    )

    companion object {
        const val PIN_REQUEST_CODE = 101
        const val EXTRA_BLOCKED_ACCOUNT = "id.co.melmeria.user.auth.BlockedAccount"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pin)
        toolbar?.let { setSupportActionBar(it) }
        showToolbarTitle(showTitle = false)
        showToolbarBack(true)

        // The fragment is only added on first creation. After recreation the fragment manager
        // restores the existing one, and replacing it would discard its state.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction()
                .replace(
                    frame_container.id,
                    PinFragment()
                        .withSerializable(
                            "ARG_PIN_VERIFY_TYPE" to pinVerifyType
                        ),
                    "PinFragment"
                )
                .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This relies on the PinFragment added in onCreate being at index 0. The fragment list
        // must not be empty when this runs.
        supportFragmentManager.fragments[0].onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }
}
