package id.co.melmeria.connect.ui.myprofile

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.activity.OnBoardActivity
import id.co.melmeria.connect.utils.SessionHandler
import id.co.melmeria.user.commons.data.repository.UserRepository

import org.koin.android.ext.android.inject

/** The account of the logged-in user, with logging out. */
class MyProfileActivity : AppCompatActivity() {

    private val userRepository: UserRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        userRepository.userData?.let { user ->
            findViewById<TextView>(R.id.tvName).text = user.fullName.orEmpty()
            findViewById<TextView>(R.id.tvIDMelmeria).text = user.userId.orEmpty()
            findViewById<TextView>(R.id.lblPhone).text = user.mobile
        }
        findViewById<Button>(R.id.btnLogout).setOnClickListener {
            userRepository.clearUser()
            SessionHandler(this).setLoggedIn(false)
            startActivity(Intent(this, OnBoardActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            })
            finish()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
