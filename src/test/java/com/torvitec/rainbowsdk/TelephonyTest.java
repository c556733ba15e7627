/*
 * Drives the SDK's telephony and call-log handling end to end under Robolectric. A fresh backend
 * registers three accounts, the SDK signs in as one of them, and a second XMPP connection logged
 * in as the agent account pushes chat messages with callservice or call-log extensions to the
 * SDK's user. The tests then poll the SDK's call-log, voicemail and telephony state with waitFor
 * until the pushed events show up. The desk-phone test also plays the mobile side by setting call
 * states on Robolectric's TelephonyManager shadow and idling the main looper so the SDK sees them.
 * Each test ends by disconnecting the agent and signing out.
 */
package com.torvitec.rainbowsdk;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.torvitec.TestBackend;
import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.xmpp.xep.calllog.CallLogGroup;
import com.torvitec.rainbow.phone.session.ISession;
import com.torvitec.rainbow.phone.session.MediaState;

import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The PBX side of the SDK against prosody, a second account standing in for the PBX agent and the
 * call log service: a desk-phone call routed to the mobile goes through its states from the agent's
 * callservice events (the mobile's own call through Robolectric's telephony shadow); the call log
 * lists the entries pushed, the missed ones apart; the voicemail counter follows the agent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TelephonyTest {
    /**
     * Rebuilt before every test by users(). The ids are the backend's user ids, and the tests look
     * them up again in backend.users to read each account's jid_im.
     */
    private TestBackend backend;
    private String rinaId, tonoId, agentId;

    /** Rina (the SDK's user), Tono (her caller) and the PBX agent's account. */
    @Before
    public void users() throws Exception {
        backend = new TestBackend();
        rinaId = backend.addUser("rina@contoh.id", "sandi-rina", "Rina");
        tonoId = backend.addUser("tono@contoh.id", "sandi-tono", "Tono");
        // The third account acts as the agent: its own XMPP connection sends the events, so the
        // SDK receives them as ordinary incoming chat messages.
        agentId = backend.addUser("pbx@contoh.id", "sandi-pbx", "Pbx");
    }

    @Test
    public void callLogsAndVoicemailCount() throws Exception {
        backend.signin("rina@contoh.id", "sandi-rina");
        // These are the jids the backend gave the accounts, and the call-log entries name caller
        // and callee by them.
        String rina = backend.users.get(rinaId).getString("jid_im"), tono = backend.users.get(tonoId).getString("jid_im");
        XMPPTCPConnection agent = backend.connectXmpp(agentId);

        // Three entries: two missed calls to the user and one answered call placed by the user,
        // all with the same other party.
        agent.sendStanza(callLog(rina, "cl1", tono, rina, "missed", "2026-12-14T08:00:00.000Z"));
        agent.sendStanza(callLog(rina, "cl2", rina, tono, "answered", "2026-12-14T08:05:00.000Z"));
        agent.sendStanza(callLog(rina, "cl3", tono, rina, "missed", "2026-12-14T08:10:00.000Z"));
        CallLogs callLogs = RainbowSdk.instance().callLogs();
        // All three entries fall under one contact, so the list holds a single group of size 3.
        // The check polls because the messages arrive asynchronously.
        waitFor(() -> callLogs.getAllCallLogs().getCount() == 1 && callLogs.getAllCallLogs().get(0).size() == 3);
        CallLogGroup group = callLogs.getAllCallLogs().get(0);
        // The group's contact is resolved after the entries arrive, so its display name is polled
        // too.
        waitFor(() -> "Tono Uji".equals(group.getContact().getDisplayName("")));
        // Only the two missed entries count; the answered one is left out.
        assertEquals(2, callLogs.getMisssedCallLogCounter());
        // Marking that contact's logs read drops the counter to 0, because both missed entries
        // share the contact.
        callLogs.markCallLogsAsReadForContact(tonoId);
        assertEquals(0, callLogs.getMisssedCallLogCounter());

        // A messaging element inside the callservice extension carries the voicemail count that
        // the SDK stores.
        agent.sendStanza(callService(rina, "<messaging><voiceMessageCounter>3</voiceMessageCounter></messaging>"));
        waitFor(() -> RainbowContext.getInfrastructure().getXmppConnection().getVoicemailMgr().getVoicemailCounter() == 3);
        agent.disconnect();
        TestBackend.signout();
    }

    @Test
    public void deskPhoneCallGoesThroughItsStates() throws Exception {
        // Gives the user a telephony jid and two numbers: the mobile number that the nomadic
        // status later names as destination, and a work number tied to a PBX system id.
        backend.users.get(rinaId).put("jid_tel", "tel_rina@localhost").put("phoneNumbers", new JSONArray()
                .put(new JSONObject().put("number", "081234500001").put("type", "mobile"))
                .put(new JSONObject().put("number", "2001").put("type", "work").put("systemId", "pbx-1")));
        backend.users.get(tonoId).put("phoneNumbers", new JSONArray().put(new JSONObject().put("number", "2002").put("type", "work")));
        // Set before sign-in, together with the numbers above, so that sign-in sees them.
        backend.features.add("TELEPHONY_NOMADIC");
        backend.signin("rina@contoh.id", "sandi-rina");
        // the SDK keeps the context it was first set up with (one per process)
        Context sdkContext = RainbowContext.getPlatformServices().getContext();
        // Granted on the SDK's own context so that it may read the mobile's call state and answer
        // calls through the shadowed telephony service.
        shadowOf((Application) sdkContext).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS);
        String rina = backend.users.get(rinaId).getString("jid_im"), tono = backend.users.get(tonoId).getString("jid_im");
        XMPPTCPConnection agent = backend.connectXmpp(agentId);
        Telephony telephony = RainbowSdk.instance().telephony();

        // a call event while the PBX line does not go to this mobile is ignored
        agent.sendStanza(callService(rina, "<delivered type='incoming' callId='c0' endpointTel='2002' deviceType='SECONDARY'/>"));
        // the PBX line goes to this mobile; a desk-phone call from Tono rings, the mobile rings and is answered
        agent.sendStanza(callService(rina, "<nomadicStatus featureActivated='true' modeActivated='true' destination='081234500001'/>"));
        // Polls until the nomadic status naming the mobile as destination has been applied. The
        // incoming delivery below is sent only after that.
        waitFor(telephony::isNomadicActivatedOnMyMobile);
        // Same shape as the ignored event, now carrying the caller's jid so the session's
        // participant can be checked below.
        agent.sendStanza(callService(rina, "<delivered type='incoming' callId='c1' endpointTel='2002' endpointIm='" + tono + "' deviceType='SECONDARY'/>"));
        // The shadow of the SDK context's TelephonyManager lets the test set the mobile's call
        // state as the network would.
        ShadowTelephonyManager gsm = shadowOf((TelephonyManager) sdkContext.getSystemService(Context.TELEPHONY_SERVICE));
        // A fixed pause and a main-looper run, so the delivered event is processed before the
        // mobile rings.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        // The ringing number is the one set as nomadic destination above.
        gsm.setCallState(TelephonyManager.CALL_STATE_RINGING, "081234500001");
        // Each poll moves the main looper one second ahead, so work delayed on it runs while
        // waiting for exactly one session.
        waitFor(() -> { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); return telephony.getSessionsToDisplay().length == 1; });
        ISession session = telephony.getSessionsToDisplay()[0];
        assertEquals(MediaState.RINGING_INCOMING, session.getState());
        assertEquals("c1", session.getCallId());
        assertEquals(tono, session.getParticipants()[0].getImJabberId());
        // The answer is followed by the off-hook state the mobile reports once picked up, then a
        // one-second looper run to hand it over.
        telephony.takeCall(session);
        gsm.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Only the agent's established event moves the session to ACTIVE, which the poll waits
        // for.
        agent.sendStanza(callService(rina, "<established callId='c1' endpointTel='2002' endpointIm='" + tono + "' deviceType='SECONDARY'/>"));
        waitFor(() -> session.getState() == MediaState.ACTIVE);

        // the call ends at the PBX, then on the mobile: no session is left
        agent.sendStanza(callService(rina, "<connectionCleared callId='c1' cause='NORMALCLEARING' deviceType='SECONDARY'/>"));
        // Clearing the call at the PBX removes the session. The idle state is set afterwards for
        // the mobile side.
        waitFor(() -> telephony.getSessionsToDisplay().length == 0);
        gsm.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        agent.disconnect();
        TestBackend.signout();
    }

    /** A message of the PBX agent. */
    private static Message callService(String to, String event) {
        // Builds a chat message to the given jid whose extension is a callservice element wrapping
        // the raw event XML as is. The event text is not escaped, so it must already be
        // well-formed XML.
        Message message = new Message(to, Message.Type.chat);
        // The anonymous subclass overrides toXML so the whole event string is sent verbatim, in
        // place of the extension's own serialization.
        message.addExtension(new DefaultExtensionElement("callservice", "urn:xmpp:pbxagent:callservice:1") {
            @Override
            public CharSequence toXML() {
                return "<callservice xmlns='urn:xmpp:pbxagent:callservice:1'>" + event + "</callservice>";
            }
        });
        return message;
    }

    /** A call log entry as the call log service sends it. */
    private static Message callLog(String to, String id, String caller, String callee, String state, String stamp) {
        // Builds a result element forwarding a call_log with a delay stamp. The id serves both as
        // the result id and as the call_id, so each entry is told apart by it. The state goes in
        // verbatim, and the duration is always 0.
        Message message = new Message(to, Message.Type.chat);
        message.addExtension(new DefaultExtensionElement("result", "jabber:iq:telephony:call_log") {
            @Override
            public CharSequence toXML() {
                return "<result xmlns='jabber:iq:telephony:call_log' id='" + id + "'><forwarded xmlns='urn:xmpp:forward:0'>"
                        + "<delay xmlns='urn:xmpp:delay' stamp='" + stamp + "'/><call_log xmlns='jabber:iq:notification:telephony:call_log'>"
                        + "<call_id>" + id + "</call_id><caller>" + caller + "</caller><callee>" + callee + "</callee><state>" + state
                        + "</state><duration>0</duration></call_log></forwarded></result>";
            }
        });
        return message;
    }

    /**
     * Polls up to 100 times at 100 ms steps, about 10 s, then asserts once more, so a condition
     * that never holds fails the test instead of hanging.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }
}
