/*
 * Checks the app's startup. Koin is already running when the test begins, its properties hold the
 * backend's base URL and a non-B2B setting, and the HTTP client and repositories resolve. The test
 * then opens the launcher and checks that the login button turns on once a number is typed.
 */
package id.co.melmeria.connect

import android.widget.Button
import android.widget.EditText

import id.co.melmeria.connect.services.LoginRepository
import id.co.melmeria.connect.ui.activity.OnBoardActivity
import id.co.melmeria.stubs.backend.Backend
import id.co.melmeria.user.commons.data.repository.UserRepository

import okhttp3.OkHttpClient

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainAppTest {

    @Test
    fun mainAppStartsKoinAndTheLauncherOpens() {
        val koin = GlobalContext.get()
        // the modules are loaded with the settings of assets/koin.properties
        assertEquals(Backend.start().baseUrl, koin.getProperty<String>("base_url"))
        // true is the default used when the property is missing, so the check passes only if the
        // file sets it to false.
        assertEquals(false, koin.getProperty("is_b2b", true))
        // Resolving each definition fails the test if it or one of its dependencies is missing.
        koin.get<OkHttpClient>()
        koin.get<LoginRepository>()
        koin.get<UserRepository>()

        val screens = Screens.launcher()
        assertTrue(screens.current is OnBoardActivity)
        val field = screens.current.findViewById<EditText>(R.id.etPhoneNumber)
        val login = screens.current.findViewById<Button>(R.id.btnLogin)
        // Login stays off while the number field is empty and turns on as soon as the field holds
        // text.
        assertFalse(login.isEnabled)
        field.setText("0812")
        assertTrue(login.isEnabled)
    }
}
