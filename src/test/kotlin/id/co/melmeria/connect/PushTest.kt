/*
 * Hands data messages to the app's Firebase messaging service as the push server would, and checks
 * what it does with them. A message without a message field posts nothing. A full one posts a
 * notification that opens the feeds screen and is rebroadcast locally under the FCM action. The
 * service is built afresh for each push, and a local receiver collects the bundles it sends.
 */
package id.co.melmeria.connect

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.RemoteMessage
import id.co.melmeria.connect.services.MyFirebaseMessagingService
import id.co.melmeria.connect.ui.feeds.FeedsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The push server's data messages, handed to the app's messaging service. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * Builds and creates a new service for each push and calls onMessageReceived directly with the
     * pairs as data; the sender address only fills the builder.
     */
    private fun push(vararg data: Pair<String, String>) =
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("x@fcm.googleapis.com").setData(mapOf(*data)).build())

    @Test
    fun aDataMessageIsNotifiedOpensItsLinkAndIsBroadcastLocally() {
        val app = RuntimeEnvironment.getApplication()
        val received = mutableListOf<Bundle?>()
        // Registered before the pushes, so it catches every local broadcast with the FCM action.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received += intent.getBundleExtra("id.co.melmeria.connect.NotifMessage")
            }
        }, IntentFilter("FCM"))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        push("title" to "Info") // no "message": only logged
        assertEquals(0, notifications.size())

        // The action URL is the deep link the notification is expected to open.
        push("title" to "Bonus", "message" to "Bonus Rp10.000 masuk", "action_url" to "tconn://feeds")
        val posted = notifications.allNotifications.single()
        assertEquals("Bonus", posted.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Bonus Rp10.000 masuk", posted.extras.getString(NotificationCompat.EXTRA_TEXT))
        assertEquals(FeedsActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)
        // The notification is posted with the action URL as its tag and the message's hash code as
        // its id.
        assertTrue(notifications.getNotification("tconn://feeds", "Bonus Rp10.000 masuk".hashCode()) != null)
        shadowOf(Looper.getMainLooper()).idle() // local broadcasts are handed out on the main thread
        // Only the full message was broadcast, and its bundle carries the action URL.
        assertEquals("tconn://feeds", received.single()!!.getString("action_url"))
    }
}
