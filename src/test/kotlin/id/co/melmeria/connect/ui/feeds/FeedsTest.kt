/*
 * Robolectric tests that drive the feeds screens of a logged-in user through Screens, then check
 * both what the views show and what the backend's FeedsArea store holds afterwards. The backend
 * handle taken when the test class is built holds the shared state, and feed(id) reads a feed back
 * from it, so likes and comments made in the UI are also checked on the server side. Each test
 * opens the feeds deep link, waits until both lists have rows, and then acts on rows found by
 * their title text. The last test also signs a second user in over XMPP with Smack, so a feed
 * shared through the app's contact chooser can be seen arriving as a chat message body.
 */
package id.co.melmeria.connect.ui.feeds

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

import id.co.melmeria.connect.R
import id.co.melmeria.connect.Screens
import id.co.melmeria.connect.ui.commentfeed.CommentFeedActivity
import id.co.melmeria.connect.ui.detailfeeds.DetailFeedsActivity
import id.co.melmeria.connect.ui.detailfeeds.ShareFeedsActivity
import id.co.melmeria.stubs.backend.Backend
import id.co.melmeria.stubs.backend.FeedsArea

import com.torvitec.TestBackend
import com.torvitec.rainbowsdk.RainbowSdk
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.roster.Roster
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.json.JSONObject
import org.koin.core.context.GlobalContext
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The feeds of a logged-in user against the stand-in's feeds: list, categories, like, detail, comments, share. */
@RunWith(RobolectricTestRunner::class)
class FeedsTest {
    /**
     * feed() and siti() both read through this handle, for feed records and for the second user's
     * chat credentials.
     */
    private val backend = Backend.start()

    /** Logs Budi in, then opens tconn://feeds and waits for its first page. */
    private fun feeds(): Screens = Screens.loggedIn()
        .open(Intent(Intent.ACTION_VIEW, Uri.parse("tconn://feeds")))
        .waitFor { rows(R.id.rvFeeds).isNotEmpty() && rows(R.id.rvCategory).isNotEmpty() }


    /**
     * findViewById yields a platform type, so a row without that id fails with an exception rather
     * than giving empty text.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /** The feeds the list holds (only the first rows are laid out on the small screen). */
    private fun Screens.listed() = (current as FeedsActivity).listFeeds.orEmpty()
    /**
     * Titles come from the data list, not the laid-out rows, so counts such as PAGE_SIZE do not
     * depend on how many rows fit on the screen.
     */
    private fun Screens.titles() = listed().map { it.title }
    /**
     * first throws when no laid-out row has that title, so it only finds feeds near the top or
     * inside a narrowed category.
     */
    private fun Screens.row(title: String) = rows(R.id.rvFeeds).first { it.text(R.id.tvTitle) == title }
    /**
     * The assertions tie id 5 to "Minum air putih" and id 7 to "Mulai hari dengan syukur".
     */
    private fun feed(id: Int) = FeedsArea.store(backend).feeds.first { it.id == id }

    @Test
    fun theListShowsTheFeedsByCategoryAndALikeStaysOnReload() {
        val screens = feeds()
        // The category rows keep this order, so index 3 below is Kesehatan.
        assertEquals(listOf("Semua", "Motivasi", "Bisnis", "Kesehatan"), screens.rows(R.id.rvCategory).map { (it as TextView).text.toString() })
        // The unfiltered first load fills exactly one page.
        assertEquals(FeedsArea.PAGE_SIZE, screens.titles().size)
        assertEquals("Mulai hari dengan syukur", screens.titles().first())

        // Picking Kesehatan reloads the list with only that category's two feeds, in this order.
        screens.rows(R.id.rvCategory)[3].performClick()
        screens.waitFor { titles() == listOf("Minum air putih", "Jalan kaki 30 menit") }
        assertEquals(listOf("Minum air putih", "Jalan kaki 30 menit"), screens.titles())

        // tvLike toggles the like, and the label below counts it.
        screens.row("Minum air putih").findViewById<View>(R.id.tvLike).performClick()
        screens.waitFor { row("Minum air putih").text(R.id.tvLike) == "1 Suka" }
        assertEquals("1 Suka", screens.row("Minum air putih").text(R.id.tvLike))
        // The server keeps the ids of the users who liked, here only the logged-in user,
        // MR0000001.
        assertEquals(setOf("MR0000001"), feed(5).likes)

        // a fresh screen (another load from the server) keeps the like, and liking again takes it back
        val again = Screens().open(Intent(Intent.ACTION_VIEW, Uri.parse("tconn://feeds")))
            .waitFor { listed().size == FeedsArea.PAGE_SIZE }
        // Read from the reloaded data model, so these checks show that the server reports the like
        // back; no earlier view state is involved.
        val liked = again.listed().first { it.title == "Minum air putih" }
        assertEquals(1, liked.likeCount)
        // liked is nullable, so it is compared with true explicitly.
        assertTrue(liked.liked == true)
        // The row must be narrowed into view again before row() can find it on the small screen.
        again.rows(R.id.rvCategory)[3].performClick()
        again.waitFor { titles().size == 2 }
        again.row("Minum air putih").findViewById<View>(R.id.tvLike).performClick()
        again.waitFor { row("Minum air putih").text(R.id.tvLike) == "0 Suka" }
        // The second click takes the like back, so the server's set of liking ids ends up empty.
        assertTrue(feed(5).likes.isEmpty())
    }

    @Test
    fun aFeedOpensWithItsMediaPagerAndEachMediaOpensByItsType() {
        val screens = feeds()
        // A click on the row itself, not on its like, comment or share views, opens the detail
        // screen.
        screens.row("Mulai hari dengan syukur").performClick()
        // The detail activity starts first and fills its title later, so the wait checks both.
        screens.settle().waitFor { current is DetailFeedsActivity && current.findViewById<TextView>(R.id.tvTitle).text.isNotEmpty() }
        assertEquals("Mulai hari dengan syukur", screens.current.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The position counts from 1 over the four media of feed 7.
        assertEquals("1/4", screens.current.findViewById<TextView>(R.id.tvPagePosition).text.toString())

        val pager = screens.current.findViewById<ViewPager>(R.id.vpMedia)
        // Maps each pager page to the MIME type of the view intent its media opens with.
        val types = (0 until 4).map { page ->
            pager.currentItem = page
            // Gives the pager time to lay out the page just selected.
            screens.settle(100)
            // The expected URL comes from the server's record of feed 7, so the match follows the
            // seeded data.
            val url = feed(7).media[page].url
            (0 until pager.childCount).map { pager.getChildAt(it).findViewById<View>(R.id.ivMedia) }
                .forEach { it.performClick() }
            // the page shown and its neighbours are laid out: take the intent of the page asked for
            generateSequence { shadowOf(screens.current).nextStartedActivityForResult?.intent }.toList()
                .first { it.data.toString() == url }.type
        }
        // Each media kind is opened with its own type: image, video, audio and PDF.
        assertEquals(listOf("image/*", "video/*", "audio/*", "application/pdf"), types)
        // The loop leaves the pager on index 3, which shows as 4/4.
        assertEquals("4/4", screens.current.findViewById<TextView>(R.id.tvPagePosition).text.toString())

        // a feed without media shows its text
        screens.open(Intent(screens.current, DetailFeedsActivity::class.java).putExtra("feed_id", 5))
            .waitFor { current.findViewById<TextView>(R.id.tvTitle).text == "Minum air putih" }
        // Feed 5 has no media, so its content text is what the detail shows.
        assertEquals("Delapan gelas sehari menjaga tubuh tetap bugar.", screens.current.findViewById<TextView>(R.id.tvContent).text.toString().trim())
    }

    @Test
    fun commentsAreReadAndAddedAndAnEmptyOneIsRefused() {
        val screens = feeds()
        // tvComment on a feed row opens that feed's comments.
        screens.row("Mulai hari dengan syukur").findViewById<View>(R.id.tvComment).performClick()
        screens.settle().waitFor { current is CommentFeedActivity && rows(R.id.rvComment).isNotEmpty() }
        // single() also checks that feed 7 starts with exactly one comment.
        assertEquals("Terima kasih, sangat menginspirasi!", screens.rows(R.id.rvComment).single().text(R.id.tvComment))
        assertEquals("Siti Aminah", screens.rows(R.id.rvComment).single().text(R.id.tvNameProfile))

        // the send button works only while the field holds text
        val send = screens.current.findViewById<TextView>(R.id.tvBtnSent)
        // With the field empty at the start, send is off.
        assertFalse(send.isEnabled)
        // Typing and then clearing checks that send turns off again, not only that it starts off.
        screens.type("etWriteComment", "x").type("etWriteComment", "")
        assertFalse(send.isEnabled || send.isClickable)
        // blanks pass the app's check; the server refuses them and the app says so
        screens.type("etWriteComment", "   ").click("tvBtnSent").waitFor { dialog != null }
        // The refusal is shown as this message in a dialog.
        assertTrue(screens.texts().contains("Terjadi kesalahan, silakan coba lagi"))
        screens.dialog!!.dismiss()
        // The server stored nothing for the blank comment.
        assertEquals(1, feed(7).comments.size)

        // The wait ends once the sent comment is listed next to the seeded one.
        screens.type("etWriteComment", "Semangat pagi!").click("tvBtnSent").waitFor { rows(R.id.rvComment).size == 2 }
        // The new comment is listed first, while the server appends it at the end of
        // feed(7).comments.
        assertEquals("Semangat pagi!", screens.rows(R.id.rvComment).first().text(R.id.tvComment))
        assertEquals("Budi Santoso", screens.rows(R.id.rvComment).first().text(R.id.tvNameProfile))
        // After a successful send the field is cleared.
        assertEquals("", screens.current.findViewById<TextView>(R.id.etWriteComment).text.toString())
        // The title counts the comments: the 1 seeded plus the 1 just added gives "Komentar (2)".
        assertEquals("Komentar (2)", (screens.current as CommentFeedActivity).supportActionBar?.title.toString())
        assertEquals("MR0000001", feed(7).comments.last().melmeriaId)
    }

    @Test
    fun shareOpensTheChooserWithTheFeedsLink() {
        val screens = feeds()
        // The share starts the chooser for a result, so Robolectric records it as the next
        // activity started for a result.
        screens.row("Mulai hari dengan syukur").findViewById<View>(R.id.tvShare).performClick()
        val chooser = shadowOf(screens.current).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps a plain ACTION_SEND intent.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text is the feed link, ending in the feed id 7.
        assertEquals("http://melmeria-connect/feeds/7", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    /** Siti (a second app user) signed in over XMPP with her SDK account, Budi in her roster, the bodies she receives. */
    private fun siti(bodies: MutableList<String>): XMPPTCPConnection {
        // !! fails at once if the seeded user MR0000002 is missing.
        val user = backend.state.find("MR0000002")!!
        // Logs in over HTTP with basic auth of the user's chatAlias and chatCredential against the
        // rainbow_host Koin property, then keeps the loggedInUser object; use closes the response.
        val login = OkHttpClient().newCall(Request.Builder()
            .url(GlobalContext.get().getProperty<String>("rainbow_host")!! + "api/rainbow/authentication/v1.0/login")
            .header("Authorization", Credentials.basic(user.chatAlias, user.chatCredential)).build()).execute()
            .use { JSONObject(it.body()!!.string()).getJSONObject("loggedInUser") }
        // The XMPP user name is the part of jid_im before "@", the password is jid_password, and
        // the connection goes to the local server on port 5222 with security mode disabled.
        val connection = XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
            .setUsernameAndPassword(login.getString("jid_im").substringBefore("@"), login.getString("jid_password"))
            .setServiceName("localhost").setHost("127.0.0.1").setPort(5222).setResource("feeds")
            .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build())
        // Set before connecting, so presence subscription requests get accepted with no prompt.
        Roster.getInstanceFor(connection).subscriptionMode = Roster.SubscriptionMode.accept_all
        // Added before login so no message is missed; only Message stanzas pass the filter, and
        // null bodies are dropped.
        connection.addAsyncStanzaListener({ (it as Message).body?.let(bodies::add) }, StanzaTypeFilter(Message::class.java))
        connection.connect().login()
        // Puts the app user's chat JID in this user's roster, so the two are linked as contacts.
        Roster.getInstanceFor(connection).createEntry("chat-mr0000001@localhost", "Budi", null)
        // The caller must disconnect the returned connection.
        return connection
    }

    @Test
    fun aFeedSharedToAContactReachesThatContactAsItsLink() {
        // the chat signs the SDK in; then the feeds open over it
        val screens = feeds().open(Intent(Intent.ACTION_VIEW, Uri.parse("tconn://chat"))).click("btnStartTrial")
            .waitFor(30_000) { RainbowSdk.instance().connection().isConnected }
        // Smack's async listener adds bodies on its own thread while the test reads them, so the
        // list must be safe for concurrent use.
        val bodies = CopyOnWriteArrayList<String>()
        val siti = siti(bodies)
        // Waits until the SDK lists at least one contact before the share screen is opened.
        screens.waitFor(10_000) { RainbowSdk.instance().contacts().rainbowContacts.count > 0 }
        screens.open(Intent(Intent.ACTION_VIEW, Uri.parse("tconn://feeds"))).waitFor { rows(R.id.rvFeeds).isNotEmpty() }

        screens.row("Mulai hari dengan syukur").findViewById<View>(R.id.tvShare).performClick()
        val chooser = shadowOf(screens.current).nextStartedActivityForResult.intent
        // The chooser carries exactly one initial intent, the in-app contacts share.
        val contacts = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as Intent
        screens.open(contacts, chooser, 2004).waitFor { current is ShareFeedsActivity && rows(R.id.rvContact).isNotEmpty() }
        // the roster's contacts (prosody keeps the roster from earlier runs)
        screens.rows(R.id.rvContact).first { it.text(R.id.tvVItemContactName) == "Siti Aminah" }.performClick()
        // rlBtnForward sends the feed, and the wait lasts until the other side receives a body.
        screens.click("rlBtnForward").waitFor(10_000) { bodies.isNotEmpty() }
        // The message body is the feed link and nothing else.
        assertEquals(listOf("http://melmeria-connect/feeds/7"), bodies.toList())
        // After forwarding, the app is back on the feeds screen.
        assertTrue(screens.current is FeedsActivity)
        // Closes the XMPP session and signs the SDK out, since they would otherwise stay open
        // after the test.
        siti.disconnect()
        TestBackend.signout()
    }
}
