/*
 * Runs the sign-in screen. The entered phone number or ID goes to checkPhoneNumber, and the
 * response code picks the next step: opening VerifyPasswordActivity for a result, opening the
 * set-password page, or showing an alert. A password result that carries a token starts a chain
 * that ends on the home screen: getRainbowCredential, then getTinyProfile, then getProfile. Each
 * step writes to the shared session, and userId carries the user through the chain. When the
 * screen starts, it also checks location and phone-state permissions, and stores the location and
 * IMEI in userRepository once they are granted.
 */
package id.co.melmeria.connect.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.torvitec.rainbowsdk.RainbowSdk
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging

import id.co.melmeria.connect.R
import id.co.melmeria.connect.constant.FCM_TOPICS
import id.co.melmeria.connect.models.param.ChallengeParam
import id.co.melmeria.connect.models.response.CheckPhoneResponse
import id.co.melmeria.connect.models.response.Challenge
import id.co.melmeria.connect.models.response.MyProfileResponse
import id.co.melmeria.connect.models.response.ProfileResponse
import id.co.melmeria.connect.models.response.TinyProfile
import id.co.melmeria.connect.services.LoginRepository
import id.co.melmeria.connect.services.ProfileRepository
import id.co.melmeria.connect.services.RainbowPTRepository
import id.co.melmeria.connect.services.ResponseListener
import id.co.melmeria.connect.ui.activity.auth.SetPasswordActivity
import id.co.melmeria.connect.ui.activity.auth.VerifyPasswordActivity
import id.co.melmeria.connect.ui.home.HomeActivity
import id.co.melmeria.connect.utils.checkLocation
import id.co.melmeria.connect.utils.checkPhoneState
import id.co.melmeria.connect.utils.getImei
import id.co.melmeria.connect.utils.getLocation
import id.co.melmeria.connect.utils.requestLocationPermission
import id.co.melmeria.connect.utils.requestLocationPhoneStatePermission
import id.co.melmeria.connect.utils.requestPhoneStatePermission
import id.co.melmeria.connect.utils.showAppCompatAlertAction
import id.co.melmeria.connect.utils.SessionHandler
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.network.Result
import id.co.melmeria.util.openDeepLink
import id.co.melmeria.util.ext.PermissionResult
import id.co.melmeria.util.ext.argument
import id.co.melmeria.util.ext.property
import id.co.melmeria.util.ext.toVisibility

import java.util.Date

import kotlinx.android.synthetic.main.activity_on_board.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.intentFor
import org.koin.android.ext.android.inject

class OnBoardActivity : AppCompatActivity() {

    /**
     * Koin resolves these repositories lazily on first access, so none is looked up before
     * onCreate uses it.
     */
    private val loginRepository: LoginRepository by inject()
    private val rainbowPTRepository: RainbowPTRepository by inject()
    private val profileRepository: ProfileRepository by inject()
    private val userRepository: UserRepository by inject()

    /**
     * Read from the launch arguments and null when absent; it is opened as a deep link only on the
     * already-logged-in path in onCreate.
     */
    private val actionUrl: String? by argument("actionUrl", null)
    /** Host of the register and set-password pages: the setting portal_url. */
    private val portalUrl: String by property("portal_url", "https://office.app-portal.example/")
    /**
     * Query parameter "id" of the launching intent's data URI, or empty when there is no URI or no
     * such parameter; a launch URI ending in ?id=abc prefills "abc", which reaches minLength and
     * enables login.
     */
    private val _id: String by lazy { intent.data?.getQueryParameter("id") ?: "" }

    /**
     * Request codes passed to the permission helpers and matched again in
     * onRequestPermissionsResult.
     */
    companion object {
        private const val LOCATION = 201
        private const val PHONE_STATE = 202
        private const val LOCATION_PHONE_STATE = 203
    }

    /**
     * Assigned at the start of onCreate, before the one place that dereferences it with !!; later
     * uses go through safe calls.
     */
    private var session: SessionHandler? = null
    val tokenStatic = "STATIC_TOKEN_PLACEHOLDER"
    /**
     * Selects which length error phoneNumberValidator shows: the phone-number message or the ID
     * message.
     */
    var isPhoneNumber = false
    /**
     * Shared threshold for etWatcher, the login click check and phoneNumberValidator; with 3, "ab"
     * keeps login disabled and "abc" enables it.
     */
    var minLength = 3
    /**
     * First set from the check response, then overwritten by the "userID" extra returned from
     * VerifyPasswordActivity, which is the value the credential and profile chain uses.
     */
    var userId = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Crashlytics and the FCM topic subscriptions run on every creation, before the login
        // check, so they also happen when the screen forwards straight to home.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        for (topic in FCM_TOPICS) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
        }
        session = SessionHandler(this)
        // All three conditions are required: the session flag, a non-blank stored mobile and a
        // non-blank token; if any is missing, the user stays on this screen.
        if (session!!.isLoggedIn() && userRepository.userData.mobile.isNotBlank() && !userRepository.userData.token.isNullOrBlank()) {
            startActivityHome()
            actionUrl?.let { openDeepLink(it) }
        }
        setContentView(R.layout.activity_on_board)
        // The watcher is attached before setText, so the prefilled _id passes through
        // afterTextChanged and the button state matches it.
        etPhoneNumber?.apply {
            addTextChangedListener(etWatcher)
            setText(_id)
        }
        btnLogin.setOnClickListener {
            // Length is measured on the untrimmed text, while checkPhoneNumber sends the trimmed
            // value; showing progress hides the button, which blocks a second tap until
            // setProgressBar(false).
            if (etPhoneNumber.text.toString().length >= minLength) {
                setProgressBar(true)
                checkPhoneNumber()
            }
        }
        textView5?.setOnClickListener {
            startActivity(
                intentFor<RegisterActivity>(
                    "id.co.melmeria.user.network.Title" to "Daftar"
                ).apply {
                    // Plain concatenation, so portalUrl needs a trailing slash, as its default
                    // has, to form the register path.
                    data = Uri.parse(portalUrl + "tconn/register")
                    putExtra("id.co.melmeria.user.network.Overflow", false)
                }
            )
        }
    }

    fun startActivityHome() {
        // CLEAR_TOP together with finish() keeps Back from returning to this screen.
        startActivity(intentFor<HomeActivity>().apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) })
        finish()
    }

    fun phoneNumberValidator() {
        // Trims and upper-cases before measuring; blank input clears the error instead of flagging
        // it, so "" shows nothing and "ab" shows the size error.
        val phone = etPhoneNumber.text.toString().trim().toUpperCase()
        if (phone.isNotBlank() && phone.length < minLength) {
            tvError?.visibility = View.VISIBLE
            tilPhoneNumber.isErrorEnabled = true
            tilPhoneNumber.error =
                if (isPhoneNumber) getString(R.string.tc_error_phone_number_size) else getString(
                    R.string.tc_error_id_melmeria_size
                )
        } else {
            tvError?.visibility = View.GONE
            tilPhoneNumber.isErrorEnabled = false
            tilPhoneNumber.error = ""
        }
    }

    fun changeEditText(isPhoneNumber: Boolean) {
        // Clearing the text fires etWatcher, which disables the login button until enough is typed
        // in the new mode.
        etPhoneNumber.setText("")
        if (isPhoneNumber) {
            etPhoneNumber.hint = getString(R.string.tc_hint_phone_number)
            etPhoneNumber.inputType = InputType.TYPE_CLASS_PHONE
        } else {
            etPhoneNumber.hint = getString(R.string.tc_hint_id_melmeria)
            etPhoneNumber.inputType = InputType.TYPE_CLASS_TEXT
        }
    }

    val etWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Elvis binds tighter than <, so this is (length or 0) < minLength; null text counts
            // as empty and disables login.
            if (s?.length ?: 0 < minLength) {
                buttonLogin(false)
            } else {
                buttonLogin(true)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }

    fun setProgressBar(show: Boolean) {
        // The progress bar and the login button always take opposite visibility.
        pbLogin.visibility = show.toVisibility()
        btnLogin.visibility = (!show).toVisibility()
    }

    fun buttonLogin(enable: Boolean) {
        btnLogin.isEnabled = enable
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001: result of VerifyPasswordActivity
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                val token = data?.getStringExtra("token")
                userId = data?.getStringExtra("userID") ?: ""
                if (token != null) {
                    // The token is stored before the credential request, and userId from the
                    // result becomes the phone number for every later step.
                    session?.setPHToken(token)
                    getRainbowCredential(tokenStatic, userId)
                } else {
                    setProgressBar(false)
                    Toast.makeText(
                        this@OnBoardActivity,
                        R.string.tc_dialog_something_wrong,
                        Toast.LENGTH_LONG
                    ).show()
                }

            } else {
                runOnUiThread {
                    setProgressBar(false)
                }

            }
        }
    }

    private fun checkPhoneNumber() {
        // Sends the trimmed input; the response code picks the branch, and unknown codes or
        // failures fall to showErrorRequest.
        loginRepository.checkPhoneNumber(
            etPhoneNumber.text.toString().trim(),
            object : ResponseListener<CheckPhoneResponse> {
                override fun onSuccess(response: CheckPhoneResponse) {
                    when (response.responseCode) {
                        "00" -> {
                            // Progress stays visible while VerifyPasswordActivity runs;
                            // onActivityResult with request code 1001 clears it.
                            userId = response.mobilePhoneNumber ?: ""
                            startActivityForResult(
                                intentFor<VerifyPasswordActivity>("userID" to userId),
                                1001
                            )
                        }

                        "89" -> {
                            // Shown without a negative button; its action opens
                            // SetPasswordActivity on portalUrl + "verify-pin", and this screen
                            // stays open underneath.
                            runOnUiThread {
                                setProgressBar(false)
                                this@OnBoardActivity.showAppCompatAlertAction(
                                    response.responseMessage ?: "",
                                    actionTitle = getString(R.string.lanjut),
                                    negativeTitle = null,
                                    actionListener = {
                                        startActivity(
                                            intentFor<SetPasswordActivity>(
                                                "id.co.melmeria.user.network.Title" to "Atur Passsword",
                                                "id.co.melmeria.user.network.Overflow" to false
                                            ).apply {
                                                data = Uri.parse(portalUrl + "verify-pin")
                                            }
                                        )
                                    }
                                )
                            }
                        }

                        "04" -> {
                            // Uses the server message when present, otherwise the local
                            // user-not-found text.
                            runOnUiThread {
                                setProgressBar(false)
                                this@OnBoardActivity.showAppCompatAlertAction(
                                    response.responseMessage
                                        ?: getString(R.string.tc_error_user_not_found)
                                )

                            }
                        }

                        else -> showErrorRequest(response.responseMessage)
                    }
                }

                override fun onFailed(message: String) {
                    showErrorRequest(message)
                }
            })
    }

    private fun getRainbowCredential(token: String, phoneNumber: String) {
        // GlobalScope.launch without a dispatcher runs off the main thread, so the session writes
        // happen there; errors reach the UI through showErrorRequest, which switches threads.
        GlobalScope.launch {
            val request = loginRepository.getRainbowCredential()
            when (request) {
                is Result.Ok -> {
                    val credential = request.data.credential
                    val alias = request.data.alias
                    // A null alias or credential is stored as "", together with the phone number
                    // used for the following profile calls.
                    SessionHandler(this@OnBoardActivity).setUser(alias ?: "", credential ?: "", phoneNumber)
                    // Hands the current FCM token to RainbowSdk push after the credential is
                    // saved, then continues with getTinyProfile.
                    RainbowSdk.instance().push().onTokenRefresh(FirebaseInstanceId.getInstance().token)
                    getTinyProfile(phoneNumber)
                }
                is Result.Error -> {
                    // A Result.Error without an error text passes "", which showErrorRequest turns
                    // into the generic message.
                    showErrorRequest(request.errorResponse.error ?: "")
                }
                is Result.Exception -> showErrorRequest(request.errorMessage)
            }
        }
    }

    private fun challengeTinyProfile(phoneNumber: String) {
        profileRepository.challenge(
            ChallengeParam(phoneNumber),
            object : ResponseListener<Challenge> {
                override fun onSuccess(response: Challenge) {
                    if (response.responseCode == "00") {
                        if (response.RandomChallenge.isNullOrEmpty()) {
                            session?.setLoggedIn(false)
                            showErrorRequest(response.responseMessage)

                        } else {

                            getTinyProfile(phoneNumber)
                        }

                    } else {
                        showErrorRequest(response.responseMessage)
                    }
                }

                override fun onFailed(message: String) {
                    showErrorRequest(message)
                }

            })
    }

    private fun getTinyProfile(userId: String) {
        GlobalScope.launch {

            // Decides the profile flag and the trial state from the response, then always
            // continues to getProfile on success.
            when (val request = loginRepository.getTinyProfile(userId)) {
                is Result.Ok -> {
                    // A null mbr counts as 0; any positive value stores the starterpack creation
                    // time with flag true and marks the trial as not expired.
                    if ((request.data as ProfileResponse<TinyProfile>).responseData?.mbr ?: 0 > 0) {
                        session?.setProfile(
                            request.data.responseData?.starterpack?.created_at,
                            true
                        )
                        session?.setTrialExpired(false)
                    } else {
                        // Without membership, a starterpack stores its creation time with flag
                        // false; the trial counts as expired unless the current time is strictly
                        // before the session's trial end date.
                        if (request.data.responseData?.starterpack != null) {
                            session?.setProfile(
                                request.data.responseData?.starterpack?.created_at,
                                false
                            )
                            if (Date().before(session?.getTrialEndDate())) {
                                session?.setTrialExpired(false)
                            } else {
                                session?.setTrialExpired(true)
                            }
                        } else {
                            // With neither membership nor starterpack, the profile is cleared and
                            // the trial flag is left as it was.
                            session?.setProfile(null, false)
                        }
                    }
                    getProfile(userId)
                }
                is Result.Error -> {
                    showErrorRequest(request.errorResponse.error)
                }
                is Result.Exception -> showErrorRequest(request.errorMessage)
            }
        }
    }

    private fun getProfile(phoneNumber: String) {
        // Uses the stored user token, or "" when none is stored; only response code "00" saves the
        // profile and moves to home.
        loginRepository.getProfile(
            phoneNumber,
            userRepository.userData.token ?: "",
            object : ResponseListener<MyProfileResponse> {
                override fun onSuccess(response: MyProfileResponse) {
                    if (response.responseCode == "00") {
                        session?.setMyProfile(response)
                        setProgressBar(false)
                        startActivityHome()
                    } else {
                        showErrorRequest(response.responseMessage)
                    }
                }

                override fun onFailed(message: String) {
                    showErrorRequest(message)
                }

            })
    }

    /**
     * Does nothing once the activity is finishing, so late callbacks raise no dialog; otherwise it
     * hides progress on the UI thread and falls back to the generic message for null or empty
     * text.
     */
    private fun showErrorRequest(message: String?, finish: Boolean = false) {
        if (!this.isFinishing) {
            runOnUiThread {
                setProgressBar(false)
                val msg = if (message.isNullOrEmpty()) getString(R.string.tc_dialog_something_wrong) else message
                // With finish true, confirming the alert also closes the activity.
                showAppCompatAlertAction(msg) { if (finish) this.finish() }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so permissions are checked again each time the screen becomes
        // visible, for example after returning from VerifyPasswordActivity.
        checkAndRequestLocation()
    }

    private fun checkAndRequestLocation() {
        val isPermitLocation = checkLocation()
        val isPermitImei = checkPhoneState()
        // Each granted permission has its value stored right away, and only the missing ones are
        // requested; when both are missing, one combined request (LOCATION_PHONE_STATE) is made.
        when {
            isPermitLocation == PermissionResult.Granted && isPermitImei == PermissionResult.Granted -> {
                updateLocation()
                updateImei()
            }
            isPermitLocation == PermissionResult.Granted -> {
                updateLocation()
                requestPhoneStatePermission(PHONE_STATE)
            }
            isPermitImei == PermissionResult.Granted -> {
                updateImei()
                requestLocationPermission(LOCATION)
            }
            else -> {
                requestLocationPhoneStatePermission(LOCATION_PHONE_STATE)
            }
        }
    }

    private fun updateLocation() {
        // Any exception from getLocation or setLocation is swallowed, which leaves the previously
        // stored location unchanged.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val location = this@OnBoardActivity.getLocation()
                userRepository.setLocation(location.latitude, location.longitude)
            } catch (e: Exception) {
                // location is optional; failures are ignored
            }
        }

    }

    private fun updateImei() {
        // A null IMEI is stored as "".
        userRepository.imei = getImei() ?: ""
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {

            LOCATION -> {
                // One granted result among the returned ones is enough to read the location.
                if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
                    updateLocation()
                }
            }

            PHONE_STATE -> {
                if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
                    updateImei()
                } else {
                    // Each denial shows the prompt again, and its action repeats the request, so
                    // this loops until the user grants or leaves the dialog.
                    showAppCompatAlertAction(
                        getString(R.string.msg_prompt_phone_permission)
                    ) {
                        requestPhoneStatePermission(PHONE_STATE)
                    }
                }
            }

            LOCATION_PHONE_STATE -> {
                // The first result is treated as phone state and every later one as location;
                // [DENIED, GRANTED] updates the location and then prompts for phone state.
                if (grantResults.drop(1).any { it == PackageManager.PERMISSION_GRANTED }) {
                    updateLocation()
                }
                // An empty result array also takes the prompt branch, because firstOrNull()
                // returns null.
                if (grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) {
                    showAppCompatAlertAction(
                        getString(R.string.msg_prompt_phone_permission)
                    ) {
                        requestPhoneStatePermission(PHONE_STATE)
                    }
                } else updateImei()
            }

            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

    }
}
