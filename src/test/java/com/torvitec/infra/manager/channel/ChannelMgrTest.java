/*
 * Drives one channel end to end through the SDK's Channels facade. After sign-in the test polls
 * until the owner's channels are loaded, then creates an item, fetches it into the local channel,
 * adds a second user and deletes the item. Each asynchronous call is bridged to the test thread by
 * a CompletableFuture with a ten-second bound. The same channel object is then watched while
 * stanzas sent from the second user's own XMPP connection push a new item and a channel deletion,
 * so the test relies on the SDK updating the objects it already handed out. The backend's
 * in-memory maps are read directly to check what the REST calls changed.
 */
package com.torvitec.infra.manager.channel;

import android.app.Application;

import com.torvitec.TestBackend;
import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.proxy.channel.IChannelProxy;
import com.torvitec.infra.xmpp.xep.ManagementReceipt.ManagementReceiptPacketExtension;
import com.torvitec.infra.xmpp.xep.channel.ChannelItemEvent;
import com.torvitec.rainbowsdk.Channels;
import com.torvitec.rainbowsdk.RainbowSdk;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Channels against the test backend and prosody: my channels at sign-in, an item created, listed and
 * deleted, a member added; an item pushed as a pubsub event and a channel deletion pushed by the
 * server reach ChannelMgr.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelMgrTest {

    @Test
    public void channelItemsMembersAndPushedEvents() throws Exception {
        TestBackend backend = new TestBackend();
        String sariId = backend.addUser("sari@contoh.id", "sandi-sari", "Sari");
        String tonoId = backend.addUser("tono@contoh.id", "sandi-tono", "Tono");
        // The channel is registered before sign-in, because sign-in is when the loop below waits
        // for the channel list to be filled.
        String channelId = backend.addChannel(sariId, "Komunitas Tani");
        backend.signin("sari@contoh.id", "sandi-sari");
        Channels channels = RainbowSdk.instance().channels();
        // Polls up to 100 times at 100 ms, about ten seconds, for the channel list that is loaded
        // asynchronously after sign-in; if it never fills, the loop simply ends and the assertions
        // below fail instead.
        for (int i = 0; i < 100 && channels.getAllChannels().getCount() == 0; i++)
            Thread.sleep(100);
        Channel channel = channels.getUserChannel(channelId);
        assertEquals("Komunitas Tani", channel.getName());
        assertTrue(channel.isOwner());

        // The listener completes the future on success and completes it exceptionally on failure,
        // so get rethrows the service error wrapped in an ExecutionException, and a stalled call
        // fails with a TimeoutException after ten seconds.
        CompletableFuture<String> created = new CompletableFuture<>();
        channels.createItem(channel, "Panen raya minggu depan", ChannelItem.ItemType.BASIC, "Info panen", null, new IChannelProxy.IChannelCreateItemListener() {
            @Override
            public void onCreateMessageItemSuccess(String itemId) {
                created.complete(itemId);
            }

            @Override
            public void onCreateMessageItemFailed(RainbowServiceException e) {
                created.completeExceptionally(e);
            }
        });
        // The id returned by the create call is the key for the later lookup and for the delete.
        String itemId = created.get(10, TimeUnit.SECONDS);
        CompletableFuture<Boolean> fetched = new CompletableFuture<>();
        channels.fetchItems(channel, 10, new IChannelProxy.IChannelFetchItemsListener() {
            @Override
            public void onFetchItemsSuccess() {
                fetched.complete(true);
            }

            @Override
            public void onFetchItemsFailed(RainbowServiceException e) {
                fetched.completeExceptionally(e);
            }
        });
        // fetchItems reports only success, so the item is read back from the channel object
        // itself; the limit of 10 is above the single item created.
        assertTrue(fetched.get(10, TimeUnit.SECONDS));
        ChannelItem item = channel.getChannelItemById(itemId);
        assertEquals("Info panen", item.getTitle());
        assertEquals("Panen raya minggu depan", item.getMessage());
        // The item's author is resolved to the signed-in owner's contact.
        assertEquals("Sari", item.getContact().getFirstName());

        CompletableFuture<Boolean> added = new CompletableFuture<>();
        channels.addMembersToChannel(channel, new String[]{tonoId}, new IChannelProxy.IChannelUpdateUsersListener() {
            @Override
            public void onUpdateUsersSuccess() {
                added.complete(true);
            }

            @Override
            public void onUpdateUsersFailed(RainbowServiceException e) {
                added.completeExceptionally(e);
            }
        });
        assertTrue(added.get(10, TimeUnit.SECONDS));
        // Two users means the owner plus the added member; the backend stores the new user's role
        // under that user's id in the channel's users object.
        assertEquals(2, channel.getNbUsers());
        assertEquals("member", backend.channels.get(channelId).getJSONObject("users").getString(tonoId));

        CompletableFuture<Boolean> deleted = new CompletableFuture<>();
        channels.deleteItem(channelId, itemId, new IChannelProxy.IChannelDeleteItemListener() {
            @Override
            public void onDeleteItemSuccess() {
                deleted.complete(true);
            }

            @Override
            public void onDeleteItemFailed(RainbowServiceException e) {
                deleted.completeExceptionally(e);
            }
        });
        assertTrue(deleted.get(10, TimeUnit.SECONDS));
        // Deletion is checked on the backend side: the channel's items object is empty again.
        assertEquals(0, backend.channels.get(channelId).getJSONObject("items").length());

        // Tono's item arrives as a pubsub event; its author is resolved through the users service
        AtomicInteger changes = new AtomicInteger();
        // Counts every change notification from the channel list; it is only checked to be
        // non-zero below, since the test does not pin down how many fire.
        channels.getAllChannels().registerChangeListener(changes::incrementAndGet);
        // A second XMPP session acts as the sender, so the stanza reaches the owner's connection
        // as an ordinary incoming message.
        XMPPTCPConnection tono = backend.connectXmpp(tonoId);
        String sariJid = backend.users.get(sariId).getString("jid_im");
        // The node is the channel id with an items suffix, and the entry's from is the second
        // user's jid; the entry carries no author name, which is why the wait below also requires
        // a contact.
        send(tono, sariJid, ChannelItemEvent.ELEMENT, ChannelItemEvent.NAMESPACE, "<items node='" + channelId + ":items'><item id='it-ev'>"
                + "<entry xmlns='urn:xmpp:channels' channelId='" + channelId + "' from='" + backend.users.get(tonoId).getString("jid_im")
                + "' timestamp='2026-12-13T08:00:00.000Z'><title>Pupuk datang</title><message>Ambil di balai desa</message></entry></item></items>");
        // Waits for the item and also for its contact, since the contact is filled in by a later
        // users lookup; both are checked on each round because the item can appear before its
        // author.
        for (int i = 0; i < 100 && (channel.getChannelItemById("it-ev") == null || channel.getChannelItemById("it-ev").getContact() == null); i++)
            Thread.sleep(100);
        ChannelItem pushed = channel.getChannelItemById("it-ev");
        assertNotNull(pushed);
        assertEquals("Pupuk datang", pushed.getTitle());
        assertEquals("Tono", pushed.getContact().getFirstName());
        // A pushed item starts out unread.
        assertFalse(pushed.isRead());
        assertTrue(changes.get() > 0);

        // the server says the channel is gone
        send(tono, sariJid, ManagementReceiptPacketExtension.ELEMENT, ManagementReceiptPacketExtension.NAMESPACE,
                "<channel channelid='" + channelId + "' action='delete'/>");
        // A management receipt with a delete action removes the channel from the list; the loop
        // waits up to ten seconds for the count to fall to zero.
        for (int i = 0; i < 100 && channels.getAllChannels().getCount() > 0; i++)
            Thread.sleep(100);
        assertEquals(0, channels.getAllChannels().getCount());
        // The extra XMPP session is closed before the static signout, so it does not outlive the
        // test.
        tono.disconnect();
        TestBackend.signout();
    }

    /**
     * Wraps raw XML in an anonymous extension, so any payload can be sent without a provider
     * class; element and namespace form the outer tag, and content is inserted verbatim without
     * escaping, so it must already be well-formed XML.
     */
    private static void send(XMPPTCPConnection from, String to, String element, String namespace, String content) throws Exception {
        Message message = new Message(to);
        message.addExtension(new ExtensionElement() {
            @Override
            public String getElementName() {
                return element;
            }

            @Override
            public String getNamespace() {
                return namespace;
            }

            @Override
            public CharSequence toXML() {
                // For example, element x, namespace ns and content <a/> give <x
                // xmlns='ns'><a/></x>.
                return "<" + element + " xmlns='" + namespace + "'>" + content + "</" + element + ">";
            }
        });
        // Sent without waiting for any reply; callers poll the SDK's state to see the effect.
        from.sendStanza(message);
    }
}
