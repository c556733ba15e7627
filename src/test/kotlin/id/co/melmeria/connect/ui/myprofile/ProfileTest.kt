/*
 * Checks the profile tab of HomeActivity for a user put in place directly through the user
 * repository and SessionHandler, with no login screens. profileOf() seeds both, switches the
 * bottom navigation and waits until the profile shows the e-mail. The seeded User leaves the
 * e-mail out, so its appearance shows the profile fetched the user's data again. One test checks
 * the fields shown and that logout clears both session and token; the other sends an account
 * linkage request and finds it in BayarNantiArea.
 */
package id.co.melmeria.connect.ui.myprofile

import android.content.Intent

import id.co.melmeria.connect.R
import id.co.melmeria.connect.Screens
import id.co.melmeria.connect.ui.activity.OnBoardActivity
import id.co.melmeria.connect.ui.home.HomeActivity
import id.co.melmeria.connect.ui.linkage517.Linkage517Activity
import id.co.melmeria.connect.utils.SessionHandler
import id.co.melmeria.stubs.backend.Backend
import id.co.melmeria.stubs.backend.BayarNantiArea
import id.co.melmeria.stubs.backend.StubUser
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.model.User

import com.google.android.material.bottomnavigation.BottomNavigationView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The profile screen, opened from the home tab: the user's data, logging out, and the account linkage. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * Getters, so each use reads the application and the Koin context of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val users get() = GlobalContext.get().get<UserRepository>()

    /** Logs [userId] in (session and user repository, without the e-mail, which the profile refreshes) and opens the profile tab. */
    private fun profileOf(userId: String): Pair<StubUser, Screens> {
        val state = Backend.start().state
        val user = state.find(userId)!!
        // The token comes from state.newSession, so the backend accepts the profile's requests for
        // this user.
        users.updateUser(User(user.phone, fullName = user.fullName, token = state.newSession(user), userId = user.userId))
        SessionHandler(app).setLoggedIn(true)
        val screens = Screens().open(Intent(app, HomeActivity::class.java))
        // Selecting the pengaturan item opens MyProfileActivity.
        screens.current.findViewById<BottomNavigationView>(R.id.navBottom).selectedItemId = R.id.pengaturan
        return user to screens.waitFor { current is MyProfileActivity && texts().contains(user.email) }
    }

    @Test
    fun theProfileShowsTheUserAndLogoutReturnsToTheLauncherWithTheSessionCleared() {
        val (user, screens) = profileOf("MR0000001")
        // Each assertion message carries all the texts on screen, to show what was there when a
        // value is missing.
        listOf(user.fullName, user.userId, user.phone, user.email, "Versi 1.2.9")
            .forEach { assertTrue(it + screens.texts(), screens.texts().contains(it)) }

        screens.click("btnLogout").waitFor { current is OnBoardActivity }
        assertTrue(screens.current is OnBoardActivity)
        assertFalse(SessionHandler(app).isLoggedIn())
        // Logout also removes the stored token, not only the logged-in flag.
        assertNull(users.userData.token)
        screens.settle() // the launcher does not skip on to home any more
        assertTrue(screens.current is OnBoardActivity)
    }

    @Test
    fun anUnlinkedAccountSendsALinkageRequestFromTheProfile() {
        val (user, screens) = profileOf("MR0000003")
        // MR0000003 has no linked account, so the profile offers lblLinkage.
        screens.click("lblLinkage").waitFor { current is Linkage517Activity }
        screens.type("etPhoneNumber", "081211112222").click("btnNext")
            .waitFor { texts().any { "Permintaan penghubungan akun telah dikirim" in it } }
        // The typed phone number is stored as the melmeriaAlias of the single request.
        assertEquals("081211112222", BayarNantiArea.account(user).linkageRequests.single().melmeriaAlias)
    }
}
