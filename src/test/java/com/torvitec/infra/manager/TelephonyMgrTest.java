/*
 * Runs a scripted call scenario across two TelephonyMgr instances in one process: the SDK's own
 * manager for the signed-in account and a second one built from the same infrastructure but
 * started on a separate XMPP connection. Each manager's listener callbacks become short strings
 * such as "added RINGING_OUTGOING video" on its own queue, and next() idles the Robolectric main
 * looper while polling, because the service and call screen post work there. Both sides must see
 * each other's presence before a call, so both rosters are awaited first. The audio, video and
 * offline cases run in sequence, each expecting the previous call to be fully removed.
 */
package com.torvitec.infra.manager;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torvitec.TestBackend;
import com.torvitec.infra.application.Infrastructure;
import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.manager.call.ITelephonyListener;
import com.torvitec.infra.manager.call.WebRTCCall;
import com.torvitec.infra.proxy.admin.SettingsProxy;
import com.torvitec.infra.proxy.metrics.MetricsProxy;
import com.torvitec.rainbowsdk.RainbowSdk;

import id.co.melmeria.connect.R;
import id.co.melmeria.connect.services.MyTelephonyService;
import id.co.melmeria.connect.ui.activity.WebRTCVideoActivity;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls between the signed-in user (Ani) and a second account (Budi, a second TelephonyMgr on his own
 * XMPP session) over prosody, through the WebRTC engine's stand-in: an audio call Ani places and hangs
 * up, a video call Budi places that rings in Ani's app and is answered on its call screen, and a call to
 * an offline contact.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TelephonyMgrTest {

    /**
     * Formats each callback as added, modified or removed plus the call state, adding " video"
     * only to added calls started with video, so assertions compare plain strings.
     */
    private static BlockingQueue<String> events(TelephonyMgr telephonyMgr) {
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        telephonyMgr.registerTelephonyListener(new ITelephonyListener() {
            @Override
            public void onCallAdded(WebRTCCall call) {
                events.add("added " + call.getState() + (call.wasInitiatedWithVideo() ? " video" : ""));
            }

            @Override
            public void onCallModified(WebRTCCall call) {
                events.add("modified " + call.getState());
            }

            @Override
            public void onCallRemoved(WebRTCCall call) {
                events.add("removed " + call.getState());
            }
        });
        return events;
    }

    /** The next event, while the main looper runs what the call screens post to it. */
    private static String next(BlockingQueue<String> events) throws InterruptedException {
        // Up to 150 rounds of idling then a 100 ms poll, about 15 seconds in all; idling first
        // lets posted work that fires a callback run. Returns "none" rather than throwing, so the
        // failed assertion shows the expected event.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String event = events.poll(100, TimeUnit.MILLISECONDS);
            if (event != null)
                return event;
        }
        return "none";
    }

    /**
     * Only the JID and first name are set, which is all the calls below read from the contact.
     */
    private static Contact contact(JSONObject user) throws Exception {
        Contact contact = new Contact();
        contact.setImJabberId(user.getString("jid_im"));
        contact.setFirstName(user.getString("firstName"));
        return contact;
    }

    /**
     * Polls up to 100 times at 100 ms, about 10 seconds, and returns without failing on timeout.
     */
    private static void awaitPresence(XMPPConnection connection, String jid) throws InterruptedException {
        for (int i = 0; i < 100 && !Roster.getInstanceFor(connection).getPresence(jid).isAvailable(); i++)
            Thread.sleep(100);
    }

    @Test
    public void audioAndVideoCallsAnsweredAndEndedOnBothSidesAndOfflineContactEnds() throws Exception {
        TestBackend backend = new TestBackend();
        String aniId = backend.addUser("ani@contoh.id", "sandi-ani", "Ani");
        String budiId = backend.addUser("budi@contoh.id", "sandi-budi", "Budi");
        String citraId = backend.addUser("citra@contoh.id", "sandi-citra", "Citra");
        backend.signin("ani@contoh.id", "sandi-ani");
        Infrastructure infrastructure = RainbowContext.getInfrastructure();
        TelephonyMgr ani = RainbowSdk.instance().webRTC();
        BlockingQueue<String> aniEvents = events(ani);
        XMPPTCPConnection budiXmpp = backend.connectXmpp(budiId);
        // Shares the signed-in account's REST request object and contact cache, while its
        // signalling runs over budiXmpp once start() is called.
        TelephonyMgr budi = new TelephonyMgr(new SettingsProxy(infrastructure.getRestAsyncRequest()),
                new MetricsProxy(infrastructure.getRestAsyncRequest()), infrastructure.getContactCacheMgr());
        budi.start(budiXmpp);
        BlockingQueue<String> budiEvents = events(budi);
        String aniJid = backend.users.get(aniId).getString("jid_im");
        // Adds the signed-in account to the second roster so presence flows both ways; the two
        // awaits then wait for each side to see the other available.
        Roster.getInstanceFor(budiXmpp).createEntry(aniJid, "Ani", null);
        awaitPresence(infrastructure.getXmppConnection().getConnection(), backend.users.get(budiId).getString("jid_im"));
        awaitPresence(budiXmpp, aniJid);

        // audio: Ani calls, Budi answers, both in the call, Ani hangs up, both see the end
        ani.makeCall(contact(backend.users.get(budiId)), false, "Rapat");
        // Each side reports its call with its own ringing direction.
        assertEquals("added RINGING_OUTGOING", next(aniEvents));
        assertEquals("added RINGING_INCOMING", next(budiEvents));
        assertEquals("Rapat", budi.getCurrentCall().getSubject());
        // Answers with video off.
        budi.takeCall(false);
        assertEquals("modified ACTIVE", next(budiEvents));
        assertEquals("modified ACTIVE", next(aniEvents));
        ani.hangupCall();
        assertEquals("removed IDLE", next(aniEvents));
        assertEquals("removed IDLE", next(budiEvents));
        // Metrics reach the backend asynchronously; this waits up to about 5 seconds for an ended
        // entry before asserting on the exact callState field.
        for (int i = 0; i < 50 && !backend.webrtcMetrics.toString().contains("\"ended\""); i++)
            Thread.sleep(100);
        assertTrue(backend.webrtcMetrics.toString(), backend.webrtcMetrics.toString().contains("\"callState\":\"ended\""));

        // video: Budi calls, Ani's incoming-call service opens the video call screen, Ani answers there, Budi hangs up
        Robolectric.buildService(MyTelephonyService.class).create().startCommand(0, 1);
        // MyTelephonyService was created and started just above, so this incoming call can launch
        // the call screen.
        budi.makeCall(contact(backend.users.get(aniId)), true, null);
        assertEquals("added RINGING_INCOMING video", next(aniEvents));
        Intent started = null;
        // Each round idles the looper and checks for a started activity, sleeping 100 ms in the
        // loop update, for up to about 5 seconds.
        for (int i = 0; i < 50 && started == null; i++, Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(WebRTCVideoActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the screen through create, start and resume with the intent the service
        // started it with.
        ActivityController<WebRTCVideoActivity> screen = Robolectric.buildActivity(WebRTCVideoActivity.class, started).setup();
        assertEquals("Panggilan masuk", ((TextView) screen.get().findViewById(R.id.tvCallStatus)).getText().toString());
        screen.get().findViewById(R.id.btnAnswer).performClick();
        assertEquals("modified ACTIVE", next(aniEvents));
        // The second queue still holds its added event from makeCall, read here before its active
        // event.
        assertEquals("added RINGING_OUTGOING video", next(budiEvents));
        assertEquals("modified ACTIVE", next(budiEvents));
        // One more idle lets the screen apply the active state before its status text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tersambung", ((TextView) screen.get().findViewById(R.id.tvCallStatus)).getText().toString());
        budi.hangupCall();
        assertEquals("removed IDLE", next(budiEvents));
        assertEquals("removed IDLE", next(aniEvents));
        // Ending the call must close the screen; this waits up to about 5 seconds for it to start
        // finishing.
        for (int i = 0; i < 50 && !screen.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(screen.get().isFinishing());

        // a contact who is not online: the server refuses the session and the call ends
        ani.makeCall(contact(backend.users.get(citraId)), false, null);
        // The third account never connects, so the call goes straight from outgoing ringing to
        // removed with no modified event.
        assertEquals("added RINGING_OUTGOING", next(aniEvents));
        assertEquals("removed IDLE", next(aniEvents));
        // Stops the second manager before closing its connection, then signs out.
        budi.stop();
        budiXmpp.disconnect();
        TestBackend.signout();
    }
}
