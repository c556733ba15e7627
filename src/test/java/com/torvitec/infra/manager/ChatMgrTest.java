/*
 * Drives one end-to-end chat between the SDK, signed in as one account, and a second account on a
 * raw Smack connection against a local test backend. SDK listener callbacks become tagged arrays
 * on a shared queue, and next() skips events of other kinds until the wanted one arrives, so
 * assertions can wait on asynchronous XMPP traffic. The second account sees what the SDK sends
 * through its own inbox queue, which a stanza listener fills. The steps must run in this order
 * because each relies on state the previous one left: the roster entry before chatting, the read
 * mark before the unread count, and signing out before the history fetch.
 */
package com.torvitec.infra.manager;

import android.app.Application;

import com.torvitec.TestBackend;
import com.torvitec.infra.contact.IContact;
import com.torvitec.infra.contact.IRainbowContact;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.proxy.conversation.IRainbowConversation;
import com.torvitec.infra.xmpp.xep.ReadMarkExtension;
import com.torvitec.listener.IRainbowContactsSearchListener;
import com.torvitec.listener.IRainbowImListener;
import com.torvitec.listener.IRainbowSentInvitationListener;
import com.torvitec.rainbowsdk.RainbowSdk;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Chat between the signed-in user and a second account driven over prosody: search, roster
 * invitation, messages both ways with typing and read marks, then the history after signing in again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatMgrTest {
    /**
     * Written by the listener on SDK callback threads and read by the test thread, so a blocking
     * queue lets next() wait without extra locking; each entry is {kind, payload...}.
     */
    private final BlockingQueue<Object[]> m_events = new LinkedBlockingQueue<>();
    /**
     * Only received, typing and history callbacks are recorded; the sent reply is checked from the
     * second account's inbox instead.
     */
    private final IRainbowImListener m_listener = new IRainbowImListener() {
        @Override
        public void onImReceived(String conversationId, IMMessage message) {
            m_events.add(new Object[]{"received", conversationId, message});
        }

        @Override
        public void onImSent(String conversationId, IMMessage message) {
        }

        @Override
        public void isTypingState(IRainbowContact contact, boolean isTyping, String roomId) {
            // Payload is {contact, isTyping}, so index 1 holds the contact and index 2 the flag.
            m_events.add(new Object[]{"typing", contact, isTyping});
        }

        @Override
        public void onMessagesListUpdated(int status, String conversationId, List<IMMessage> messages) {
            // The conversation id is dropped, so index 1 is the status and index 2 the message
            // list.
            m_events.add(new Object[]{"history", status, messages});
        }

        @Override
        public void onMoreMessagesListUpdated(int status, String conversationId, List<IMMessage> messages) {
        }
    };

    /**
     * Events of other kinds polled before the match are discarded and are gone for later calls.
     * Each poll waits up to 15 seconds, so the total wait can run longer while unrelated events
     * keep arriving, and one empty 15-second gap fails the test.
     */
    private Object[] next(String kind) throws InterruptedException {
        for (Object[] event; (event = m_events.poll(15, TimeUnit.SECONDS)) != null; )
            if (event[0].equals(kind))
                return event;
        throw new AssertionError("no " + kind);
    }

    @Test
    public void contactFoundInvitedThenChatBothWaysWithHistory() throws Exception {
        TestBackend backend = new TestBackend();
        backend.addUser("ani@contoh.id", "sandi-ani", "Ani");
        String budiId = backend.addUser("budi@contoh.id", "sandi-budi", "Budi");
        backend.signin("ani@contoh.id", "sandi-ani");
        RainbowSdk sdk = RainbowSdk.instance();
        // Registered before the second account connects, so its typing and message events cannot
        // arrive unheard.
        sdk.im().registerListener(m_listener);
        XMPPTCPConnection budi = backend.connectXmpp(budiId);
        BlockingQueue<Message> budiInbox = new LinkedBlockingQueue<>();
        // The filter admits only message stanzas, so the cast to Message always holds.
        budi.addAsyncStanzaListener(stanza -> budiInbox.add((Message) stanza), StanzaTypeFilter.MESSAGE);

        // Turns the callback-based search into a blocking wait; the error callback makes get()
        // throw.
        CompletableFuture<List<IContact>> found = new CompletableFuture<>();
        sdk.contacts().searchByName("bud", new IRainbowContactsSearchListener() {
            @Override
            public void searchStarted() {
            }

            @Override
            public void searchFinished(List<IContact> contacts) {
                found.complete(contacts);
            }

            @Override
            public void searchError(RainbowServiceException exception) {
                found.completeExceptionally(exception);
            }
        });
        List<IContact> contacts = found.get(10, TimeUnit.SECONDS);
        // The partial name must match exactly one contact, identified by corporate id.
        assertEquals(1, contacts.size());
        assertEquals(budiId, contacts.get(0).getCorporateId());

        CompletableFuture<String> invited = new CompletableFuture<>();
        // Each of the three outcomes completes the future with a different string, so a failure
        // shows which path ran instead of timing out.
        sdk.contacts().addRainbowContactToRoster(budiId, new IRainbowSentInvitationListener() {
            @Override
            public void onInvitationSentSuccess() {
                invited.complete("ok");
            }

            @Override
            public void onInvitationSentError(RainbowServiceException exception) {
                invited.complete("error");
            }

            @Override
            public void onInvitationError() {
                invited.complete("not made");
            }
        });
        assertEquals("ok", invited.get(10, TimeUnit.SECONDS));
        String budiJid = backend.users.get(budiId).getString("jid_im");
        // The roster fills asynchronously after the invitation; this polls up to 50 times at 100
        // ms, about 5 seconds, until a contact appears.
        for (int i = 0; i < 50 && sdk.contacts().getRainbowContacts().getCount() == 0; i++)
            Thread.sleep(100);
        assertEquals(budiJid, sdk.contacts().getRainbowContacts().get(0).getImJabberId());

        // Addressed to the signed-in user's JID, carrying only a composing chat state and no body.
        Message typing = new Message(sdk.myProfile().getConnectedUser().getImJabberId(), Message.Type.chat);
        typing.addExtension(new ChatStateExtension(ChatState.composing));
        budi.sendStanza(typing);
        Object[] typingEvent = next("typing");
        assertEquals(budiId, ((IRainbowContact) typingEvent[1]).getCorporateId());
        assertEquals(true, typingEvent[2]);

        Message hello = new Message(sdk.myProfile().getConnectedUser().getImJabberId(), Message.Type.chat);
        hello.setBody("Halo Ani");
        budi.sendStanza(hello);
        Object[] received = next("received");
        // The reported conversation id is the peer's JID, which is why the conversation lookup
        // below uses budiJid.
        assertEquals(budiJid, received[1]);
        IRainbowConversation conversation = sdk.conversations().getConversationFromId(budiJid);
        assertEquals("Halo Ani", conversation.getLastMessage().getMessageContent());
        assertEquals(1, conversation.getUnreadMsgNb());

        // Read marking happens before the reply, but the collecting loop below accepts the two
        // stanzas in either order.
        sdk.im().markMessagesFromConversationAsRead(conversation);
        sdk.im().sendMessageToConversation(conversation, "Halo juga, Budi");
        ReadMarkExtension read = null;
        Message reply = null;
        // Stops once both a read mark and a body have been seen, or when a 10-second poll comes
        // back empty.
        for (Message message; (read == null || reply == null) && (message = budiInbox.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (message.getExtension(ReadMarkExtension.ELEMENT, ReadMarkExtension.NAMESPACE) != null)
                read = message.getExtension(ReadMarkExtension.ELEMENT, ReadMarkExtension.NAMESPACE);
            if (message.getBody() != null)
                reply = message;
        }
        // The read mark must carry the stanza id of the message it acknowledges.
        assertEquals(hello.getStanzaId(), read.getId());
        assertEquals("Halo juga, Budi", reply.getBody());
        assertEquals(0, conversation.getUnreadMsgNb());

        // After signing in again the conversation holds no messages in memory, so the history
        // below has to come from the server.
        TestBackend.signout();
        backend.signin("ani@contoh.id", "sandi-ani");
        IRainbowConversation again = sdk.conversations().getConversationFromContact(budiJid);
        assertNotNull(again);
        assertTrue(again.getMessages().getCount() == 0);
        // Asks for up to 10 messages; the result arrives through onMessagesListUpdated, not as a
        // return value.
        sdk.im().getMessagesFromConversation(again, 10);
        Object[] history = next("history");
        // Expects status 0 and both messages oldest first, with the reply flagged as sent by this
        // account.
        assertEquals(0, history[1]);
        @SuppressWarnings("unchecked") List<IMMessage> messages = (List<IMMessage>) history[2];
        assertEquals(2, messages.size());
        assertEquals("Halo Ani", messages.get(0).getMessageContent());
        assertEquals("Halo juga, Budi", messages.get(1).getMessageContent());
        assertTrue(messages.get(1).isMsgSent());
        // Closes the second connection and unregisters the listener before signing out.
        budi.disconnect();
        sdk.im().unregisterListener(m_listener);
        TestBackend.signout();
    }
}
