/*
 * Tests the home screens of a logged-in user through the Screens driver. Each test sets the user's
 * trial days in the backend state, logs in through the launcher and waits for the home badge. It
 * then taps grid items or bottom tabs and checks the screens, dialogs and backend state that
 * follow. The small Screens extensions settle the app after each tap so the next check sees its
 * effect. The last test hosts the home fragment in a bare activity and checks which activities its
 * taps start.
 */
package id.co.melmeria.connect

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomnavigation.BottomNavigationView

import id.co.melmeria.connect.ui.activasi.ActivasiSerialActivity
import id.co.melmeria.connect.ui.home.HomeFragment
import id.co.melmeria.connect.ui.myprofile.MyProfileActivity
import id.co.melmeria.connect.ui.linkapps.SmartLinkAppsActivity
import id.co.melmeria.connect.ui.notification.NotificationActivity
import id.co.melmeria.stubs.backend.Backend

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home jobs of a logged-in user: status and badge, the grid and its gates, notifications, activation. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /** Logs Budi (on trial, unless [trialDays] says otherwise) in and waits for home with the badge. */
    private fun home(trialDays: Int = 20): Screens {
        // The trial days are set on the backend's user before login, so the login answer carries
        // them; 0 makes the user expired. The badge wait looks for a text of exactly 2, matching
        // the two notifications listed in the notification test.
        Backend.start().state.find("081234567890")!!.trial = trialDays
        return Screens.loggedIn().waitFor { texts().contains("2") }
    }

    /**
     * Clicks the grid item by adapter position; its view holder must be laid out, or the !! fails.
     */
    private fun Screens.gridItem(position: Int) = apply {
        current.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle()
    }

    /**
     * Setting selectedItemId runs the navigation listener the same way a tap on that tab would.
     */
    private fun Screens.tab(id: Int) = apply { current.findViewById<BottomNavigationView>(R.id.navBottom).selectedItemId = id; settle() }

    /**
     * Keeps the texts from the [dialog] marker that texts() adds onward, so only the dialog's
     * texts, joined with spaces.
     */
    private fun Screens.dialogText() = texts().dropWhile { it != "[dialog]" }.joinToString(" ")

    @Test
    fun homeShowsTheUsersStatusAndBadgeAndTheGridOpensLinkApps() {
        val screens = home()
        assertTrue(screens.texts().contains("Hai Budi Santoso, apa kabar hari ini?"))
        // The status line reflects the 20 trial days set by home().
        assertTrue(screens.texts().toString(), screens.texts().any { "Masa coba 20 hari lagi" in it })

        screens.gridItem(0).waitFor { current is SmartLinkAppsActivity && texts().contains("Portal") }
        // Keeps only the three expected names, in screen order, so other texts don't matter; on
        // failure the message names the screen.
        assertEquals(screens.current.javaClass.simpleName + screens.texts(), listOf("Inspirasi", "Kalkulator", "Portal"), screens.texts().filter { it in setOf("Inspirasi", "Kalkulator", "Portal") })
    }

    @Test
    fun notificationsListAndOpenAndTheBadgeCountsWhatIsUnread() {
        val screens = home().tab(R.id.notification).waitFor { current is NotificationActivity && texts().any { "Selamat datang" in it } }
        val list = screens.current.findViewById<RecyclerView>(R.id.rv_notif)
        // Two notifications are listed, and the second is opened.
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        screens.waitFor { current.findViewById<android.view.View>(R.id.tv_message) != null }
        assertTrue(screens.texts().contains("Selamat datang di TConn, Budi Santoso!"))
        val user = Backend.start().state.find("081234567890")!!
        // Opening one marks it read on the backend, leaving one of the two unread.
        assertEquals(1, id.co.melmeria.stubs.backend.HomeArea.notificationsOf(user).count { it.readAt == null })
    }

    @Test
    fun anExpiredUserIsSentToActivationWhereTheServerRefusesTheCode() {
        // With 0 trial days the user counts as expired.
        val screens = home(trialDays = 0)
        // the bonus tab asks for activation first
        screens.tab(R.id.bantuan).waitFor { dialog != null }
        assertTrue(screens.dialogText(), "silakan lakukan aktivasi" in screens.dialogText())
        screens.dialog!!.dismiss()

        // For an expired user, grid item 1 leads to activation instead.
        screens.gridItem(1).waitFor { current is ActivasiSerialActivity }
        assertTrue(screens.texts().contains("Masa coba Anda telah berakhir. Silakan lakukan aktivasi"))
        // The backend refuses the code, and its message comes back in a dialog.
        screens.type("etCodeActivasi", "SN-12345").click("btnActivasi").waitFor { dialog != null }
        assertTrue(screens.dialogText(), "Kode aktivasi SN-12345 tidak valid atau sudah digunakan" in screens.dialogText())
    }

    @Test
    fun theHomeFragmentOpensTheProfileAndLinkApps() {
        // nothing in the tree hosts the fragment: a plain activity does
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment()).commitNow()
        // This Screens has an empty stack, so settle only runs the main looper and started
        // services here; follow returns early with no screen.
        val screens = Screens().settle(100) // the binding sets its listeners on the next frame
        activity.findViewById<android.view.View>(R.id.llProfile).performClick()
        screens.settle(100)
        // nextStartedActivity takes the intent off the queue, so the second check sees only the
        // intent from the second click.
        assertEquals(MyProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        activity.findViewById<android.view.View>(R.id.rlSmartLink).performClick()
        screens.settle(100)
        assertEquals(SmartLinkAppsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
