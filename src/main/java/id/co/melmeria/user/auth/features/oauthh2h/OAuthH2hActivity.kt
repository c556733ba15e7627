/*
 * Runs a login step with no visible screen and reports its outcome as the activity result.
 * Credentials arrive as a parcelable intent extra and are copied into the view model. The activity
 * then reacts to the view model's LiveData flags, returning RESULT_OK when a token is already
 * stored or the request succeeds, and RESULT_CANCELED when it fails.
 */
package id.co.melmeria.user.auth.features.oauthh2h

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import id.co.melmeria.user.auth.data.request.H2hOAuthData
import org.koin.androidx.viewmodel.ext.android.viewModel

class OAuthH2hActivity : AppCompatActivity() {

    private val viewModel: OAuthH2hViewModel by viewModel()

    companion object {
        const val H2H_OAUTH_DATA = "h2h_oauth_data"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The credentials are copied before any observer fires, because LiveData delivers values
        // only once the activity is started, so oauthH2h sees them. Without the extra, the fields
        // stay at their empty-string defaults.
        intent?.let {
            if (intent.hasExtra(H2H_OAUTH_DATA)) {
                intent.getParcelableExtra<H2hOAuthData>(H2H_OAUTH_DATA)?.let {
                    viewModel.clientId = it.clientId
                    viewModel.clientSecret = it.clientSecret
                    viewModel.username = it.username
                    viewModel.password = it.password
                    viewModel.grant_type = it.grantType
                }
            }
        }

        viewModel.showProgress.observe(this, Observer {

        })

        viewModel.successOAuth.observe(this, Observer {
            // Both outcome flags start as false, and that value is delivered first, so only a
            // later true ends the activity.
            if (it == true) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })

        viewModel.failedOAuth.observe(this, Observer {
            if (it == true) {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        })

        // True means no stored access token, so a request starts. False means a token already
        // exists, and the activity returns RESULT_OK without a network call.
        viewModel.shouldCallOAuth.observe(this, Observer {
            if (it == true) {
                viewModel.oauthH2h()
            } else {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })

    }
}
