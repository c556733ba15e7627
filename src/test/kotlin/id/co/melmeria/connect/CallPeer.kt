/*
 * Sets up the other side of a call for app tests. It finds a user in the backend and logs them in
 * over HTTP so their XMPP account exists. It then opens a separate Smack connection for them and
 * builds a TelephonyMgr on it, using the proxies and contact cache of the SDK's own
 * infrastructure. call() starts the app's telephony service, adds the app's signed-in user to the
 * peer's roster, waits for their presence and places the call. The constructor needs the backend
 * and the SDK's infrastructure in place; call() needs the app's SDK to be signed in.
 */
package id.co.melmeria.connect

import com.torvitec.infra.application.RainbowContext
import com.torvitec.infra.contact.Contact
import com.torvitec.infra.manager.TelephonyMgr
import com.torvitec.infra.proxy.admin.SettingsProxy
import com.torvitec.infra.proxy.metrics.MetricsProxy
import com.torvitec.rainbowsdk.RainbowSdk
import id.co.melmeria.connect.services.MyTelephonyService
import id.co.melmeria.stubs.backend.Backend
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.roster.Roster
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.robolectric.Robolectric
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64

/**
 * The other person of a call in the start command (steps call:<phone or id>[=video] and hangup): a user
 * of the stand-in backend signed in to prosody with a TelephonyMgr of their own, who calls the app's
 * signed-in user. The step starts the app's incoming-call service (nothing in the tree starts it), which
 * opens the call screen; the call is answered there (click:btnAnswer) and ended by either side.
 */
class CallPeer(phoneOrId: String) {
    private val connection: XMPPTCPConnection
    /**
     * Started on the peer's connection, not the SDK's, so calls it places come from the peer's
     * jid.
     */
    val telephony: TelephonyMgr

    init {
        val backend = Backend.start()
        // phoneOrId may be a phone number or a user id; an unknown one stops the setup at once.
        val user = backend.state.find(phoneOrId) ?: error("no user $phoneOrId")
        // the SDK's login makes the user's prosody account
        (URL(backend.baseUrl + "api/rainbow/authentication/v1.0/login").openConnection() as HttpURLConnection).run {
            setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("${user.chatAlias}:${user.chatCredential}".toByteArray()))
            check(responseCode == 200) { "login of $phoneOrId: $responseCode" }
        }
        // Plain TCP to the local XMPP server on port 5222, with no TLS and a fixed resource.
        connection = XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
            .setUsernameAndPassword(user.chatAlias, user.chatCredential).setServiceName("localhost").setHost("127.0.0.1")
            .setPort(5222).setResource("peer").setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build())
        // Set before connecting, so subscription requests from the app's user are accepted without
        // a prompt.
        Roster.getInstanceFor(connection).subscriptionMode = Roster.SubscriptionMode.accept_all
        connection.connect()
        connection.login()
        val infrastructure = RainbowContext.getInfrastructure()
        // Shares the SDK's REST request object and contact cache, so the peer's manager talks to
        // the same backend as the app.
        telephony = TelephonyMgr(SettingsProxy(infrastructure.restAsyncRequest), MetricsProxy(infrastructure.restAsyncRequest),
            infrastructure.contactCacheMgr)
        telephony.start(connection)
    }

    /** Calls the app's signed-in user (once their presence is seen), with or without video. */
    fun call(video: Boolean) {
        // Starts the service directly with start id 1, the same way Screens.follow runs services
        // it sees started.
        Robolectric.buildService(MyTelephonyService::class.java).create().startCommand(0, 1)
        val me = RainbowSdk.instance().myProfile().connectedUser ?: error("the app's SDK is not signed in")
        val roster = Roster.getInstanceFor(connection)
        roster.createEntry(me.imJabberId, me.getDisplayName(""), null)
        // Waits up to 50 × 100 ms = 5 s for the user's presence; the call is placed after that
        // either way.
        for (i in 0 until 50) if (!roster.getPresence(me.imJabberId).isAvailable) Thread.sleep(100)
        // The callee is a bare Contact carrying only the user's jid.
        telephony.makeCall(Contact().apply { imJabberId = me.imJabberId }, video, null)
    }
}
