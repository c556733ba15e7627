/*
 * Runs two kinds of lookup: a local name filter over the chat manager's conversations, and archive
 * searches sent as IQs over the XMPP connection. Each archive request goes through send, which
 * registers a temporary stanza listener for result messages carrying the request's query id, turns
 * each of them into an IMMessage, and removes the listener when the IQ answer, an error or a send
 * failure ends the query. Text searches group the found messages into TextSearchInConversation
 * results, kept in m_results by peer jid. The before/after searches then look up a result by its
 * id or conversation jid and add messages to it, so a text search must run first, and
 * clearSearchTextInConversationResult resets the set.
 */
package com.torvitec.infra.searcher;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.manager.ChatMgr;
import com.torvitec.infra.manager.Conversation;
import com.torvitec.infra.manager.IMMessage;
import com.torvitec.infra.manager.room.Room;
import com.torvitec.infra.proxy.conversation.IRainbowConversation;
import com.torvitec.infra.searcher.textSearch.ITextSearchInConversationListener;
import com.torvitec.infra.searcher.textSearch.TextSearchInConversation;
import com.torvitec.infra.xmpp.XmppConnection;
import com.torvitec.infra.xmpp.xep.mam.MamQueryIQ;
import com.torvitec.infra.xmpp.xep.mam.MamResultExtension;
import com.torvitec.infra.xmpp.xep.searchText.SearchMessageBeforeAfterDateRequestIQ;
import com.torvitec.infra.xmpp.xep.searchText.SearchRoomMessageBeforeAfterDateRequestIQ;
import com.torvitec.infra.xmpp.xep.searchText.SearchTextInConversationRequestIQ;
import com.torvitec.infra.xmpp.xep.searchText.SearchTextInRoomRequestIQ;
import com.torvitec.rainbow.RBLog;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.jivesoftware.smackx.delay.packet.DelayInformation;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversations by name (the chat's conversations), and the server's archive search
 * ({@code urn:xmpp:mam:tmp}): the messages holding a text, one result per conversation, and the
 * messages before and after a found one. The archive answers with result messages (read as MAM
 * results, told apart by their query id), then the IQ.
 */
public class ConversationSearcher {
    private static final String LOG_TAG = "ConversationSearcher";

    public interface ITextSearchInConversationResultListListener {
        void onResultReceived(List<IDisplayable> results);

        void onFailure();
    }

    /** The current text search's results, by the other party's jid. */
    private final Map<String, TextSearchInConversation> m_results = new LinkedHashMap<>();

    /**
     * Needed between text searches: otherwise a new search adds its messages to the result an
     * earlier search created for the same peer, and that result keeps the earlier query id.
     */
    public void clearSearchTextInConversationResult() {
        synchronized (m_results) {
            m_results.clear();
        }
    }

    /** The conversations whose name matches (rooms too when asked). */
    public List<IDisplayable> searchByName(String name, boolean withRooms) {
        List<IDisplayable> found = new ArrayList<>();
        // The chat manager is null before the XMPP session exists, and the search then finds
        // nothing.
        ChatMgr chatMgr = chatMgr();
        if (chatMgr == null)
            return found;
        // Room conversations are skipped unless withRooms is set; the casts assume every
        // conversation in the list is a Conversation.
        for (IRainbowConversation conversation : chatMgr.getConversations().getCopyOfDataList())
            if ((withRooms || !conversation.isRoomType()) && AbstractSearcher.isMatchingQuery((Conversation) conversation, name))
                found.add((Conversation) conversation);
        return found;
    }

    public void searchConversationsContainingText(String text, int count, ITextSearchInConversationResultListListener listener) {
        // No conversation jid is given, and room is passed as null, so each found message is
        // grouped under its own contact jid.
        search(new SearchTextInConversationRequestIQ(IQ.Type.set, StanzaIdUtil.newStanzaId(), text, null, null, null, count), null, listener);
    }

    public void searchTextInSingleConversation(Conversation conversation, String text, int count, ITextSearchInConversationResultListListener listener) {
        // The same request, narrowed to the jid of the given conversation.
        search(new SearchTextInConversationRequestIQ(IQ.Type.set, StanzaIdUtil.newStanzaId(), text, conversation.getJid(), null, null, count), null, listener);
    }

    public void searchRoomContainingText(String text, int count, ITextSearchInConversationResultListListener listener) {
        // Room requests carry the user's jid; with no Room passed to search, the messages are
        // grouped by their contact jid, as in one-to-one searches.
        search(new SearchTextInRoomRequestIQ(IQ.Type.set, StanzaIdUtil.newStanzaId(), null, myJid(), text, null, null, count), null, listener);
    }

    public void searchTextInSingleRoom(Room room, String text, int count, ITextSearchInConversationResultListListener listener) {
        // Passing the room makes resultFor file every message under the room's jid and its
        // conversation.
        search(new SearchTextInRoomRequestIQ(IQ.Type.set, StanzaIdUtil.newStanzaId(), room.getJid(), myJid(), text, null, null, count), room, listener);
    }

    public void searchMessagesBeforeInConversation(String searchId, IMMessage message, int count, ITextSearchInConversationListener listener) {
        // The two booleans choose before (true, false) or after (false, true) the id of the found
        // message; searchId selects the result the loaded messages join.
        around(searchId, new SearchMessageBeforeAfterDateRequestIQ(IQ.Type.set, StanzaIdUtil.newStanzaId(), null, message.getMessageId(), true, false, count), listener);
    }

    public void searchMessagesAfterInConversation(String searchId, IMMessage message, int count, ITextSearchInConversationListener listener) {
        around(searchId, new SearchMessageBeforeAfterDateRequestIQ(IQ.Type.set, StanzaIdUtil.newStanzaId(), null, message.getMessageId(), false, true, count), listener);
    }

    public void searchRoomMessagesBeforeInConversation(String searchId, String roomJid, long itemTime, int count, ITextSearchInConversationListener listener) {
        // The room variant is anchored on a time instead of a message id, sent as its decimal
        // string, so 42 becomes "42".
        around(searchId, new SearchRoomMessageBeforeAfterDateRequestIQ(IQ.Type.set, StanzaIdUtil.newStanzaId(), roomJid, myJid(), String.valueOf(itemTime), true, false, count), listener);
    }

    public void searchRoomMessagesAfterInConversation(String searchId, String roomJid, long itemTime, int count, ITextSearchInConversationListener listener) {
        around(searchId, new SearchRoomMessageBeforeAfterDateRequestIQ(IQ.Type.set, StanzaIdUtil.newStanzaId(), roomJid, myJid(), String.valueOf(itemTime), false, true, count), listener);
    }

    /** Sends the search; the messages found are put in one result per conversation. */
    private void search(IQ request, Room room, ITextSearchInConversationResultListListener listener) {
        // Read back from the request, so the listener can tell this query's result messages from
        // those of any other query on the connection.
        String queryId = queryId(request);
        // Local to this call: it lists each result once, in the order first found, even when many
        // messages go to the same peer.
        List<TextSearchInConversation> found = new ArrayList<>();
        send(request, queryId, message -> {
            TextSearchInConversation result = resultFor(queryId, message, room);
            if (result != null) {
                // Result messages may arrive on several listener threads, so every add is locked,
                // and the list is copied under the same lock before it is handed out.
                synchronized (found) {
                    if (!found.contains(result))
                        found.add(result);
                }
            }
        }, ok -> {
            // ok is true for any IQ answer; the listener gets whatever was gathered by then, which
            // may be an empty list.
            if (ok) {
                List<IDisplayable> copy;
                synchronized (found) {
                    copy = new ArrayList<>(found);
                }
                listener.onResultReceived(copy);
            } else
                listener.onFailure();
        });
    }

    /** Sends a search around a found message; the messages go to the result it belongs to. */
    private void around(String searchId, IQ request, ITextSearchInConversationListener listener) {
        String queryId = queryId(request);
        TextSearchInConversation result;
        synchronized (m_results) {
            result = null;
            // When several results match, the last one in m_results order wins; the id test
            // compares against the query id the result was created with, and the jid test ignores
            // case.
            for (TextSearchInConversation known : m_results.values())
                if (known.getId().equals(searchId) || (known.getConversation() != null && searchId.equalsIgnoreCase(known.getConversation().getJid())))
                    result = known;
        }
        // With no result for this id or jid, nothing is sent and the listener fails at once.
        if (result == null) {
            listener.onFailure();
            return;
        }
        final TextSearchInConversation target = result;
        // found is false, so these messages join the result's full list but not its initial search
        // results; messages already present are skipped.
        send(request, queryId, message -> target.addMessage(message, false), ok -> {
            if (ok)
                listener.onTextSearchInConversationUpdated();
            else
                listener.onFailure();
        });
    }

    private interface IOutcome {
        void done(boolean ok);
    }

    private interface IMessageFound {
        void found(IMMessage message);
    }

    /**
     * The results listener is added before the IQ is sent, because the archive delivers result
     * messages ahead of the IQ answer; every way out removes it again so that listeners do not
     * pile up on the connection.
     */
    private void send(IQ request, String queryId, IMessageFound onMessage, IOutcome outcome) {
        XmppConnection xmpp = RainbowContext.getInfrastructure().getXmppConnection();
        // With no session, the search fails at once and nothing is sent.
        if (xmpp == null) {
            outcome.done(false);
            return;
        }
        // Read once, so every message of this query is judged against the same user jid.
        String myJid = myJid();
        StanzaListener results = stanza -> {
            MamResultExtension result = stanza.getExtension(MamResultExtension.ELEMENT, MamQueryIQ.NAMESPACE);
            // Drops results of other queries that share the connection, and results with no
            // forwarded part.
            if (result == null || !queryId.equals(result.getQueryId()) || result.getForwarded() == null)
                return;
            Stanza forwarded = result.getForwarded().getForwardedPacket();
            // Only forwarded messages with a body become results; other stanzas are ignored.
            if (!(forwarded instanceof Message) || ((Message) forwarded).getBody() == null)
                return;
            IMMessage message = new IMMessage();
            // The message id is the archive result id, not the forwarded message's own id, and the
            // before/after searches later anchor on this value.
            message.setMessageId(result.getId());
            message.setMessageContent(((Message) forwarded).getBody());
            DelayInformation delay = result.getForwarded().getDelayInformation();
            // Without a delay stamp, the date falls back to the current time.
            message.setMessageDate(delay != null ? delay.getStamp() : new Date());
            String from = bare(forwarded.getFrom());
            // A message counts as sent when its bare sender equals the user's jid, ignoring case:
            // from me@x/phone with myJid me@x is sent, and its contact becomes the bare recipient.
            message.setMsgSent(from != null && from.equalsIgnoreCase(myJid));
            message.setContactJid(message.isMsgSent() ? bare(forwarded.getTo()) : from);
            onMessage.found(message);
        };
        // The filter passes only stanzas carrying the MAM result element in the query namespace.
        xmpp.getConnection().addAsyncStanzaListener(results, new StanzaExtensionFilter(MamResultExtension.ELEMENT, MamQueryIQ.NAMESPACE));
        try {
            // Any answer, even an empty one, counts as success; the second callback handles error
            // answers.
            xmpp.getConnection().sendIqWithResponseCallback(request, answer -> {
                xmpp.getConnection().removeAsyncStanzaListener(results);
                outcome.done(true);
            }, exception -> {
                xmpp.getConnection().removeAsyncStanzaListener(results);
                RBLog.warn(LOG_TAG, "archive search refused: " + exception);
                outcome.done(false);
            });
        } catch (Exception e) {
            xmpp.getConnection().removeAsyncStanzaListener(results);
            RBLog.error(LOG_TAG, "archive search not sent: " + e);
            outcome.done(false);
        }
    }

    /** The result of the other party of a found message (created once per party). */
    private TextSearchInConversation resultFor(String queryId, IMMessage message, Room room) {
        ChatMgr chatMgr = chatMgr();
        // A room search groups everything under the room; otherwise each message goes under its
        // peer, which is the recipient for sent messages and the sender for received ones.
        String peer = room != null ? room.getJid() : message.getContactJid();
        // Messages with no peer, or with no conversation for that peer, are dropped and return
        // null.
        if (chatMgr == null || peer == null)
            return null;
        synchronized (m_results) {
            TextSearchInConversation result = m_results.get(peer);
            if (result == null) {
                // A result is created only the first time a peer is seen; later messages for that
                // peer, from any search, reuse it.
                Conversation conversation = room != null ? chatMgr.getConversationFromRoom(room) : chatMgr.getConversationFromContact(peer);
                if (conversation == null)
                    return null;
                result = new TextSearchInConversation(queryId, conversation);
                m_results.put(peer, result);
            }
            // found is true, so the message also counts among the initial search results.
            result.addMessage(message, true);
            return result;
        }
    }

    /**
     * The four request types have no shared accessor for the query id; any other IQ type fails the
     * last cast with a ClassCastException.
     */
    private static String queryId(IQ request) {
        if (request instanceof SearchTextInConversationRequestIQ)
            return ((SearchTextInConversationRequestIQ) request).getQueryId();
        if (request instanceof SearchTextInRoomRequestIQ)
            return ((SearchTextInRoomRequestIQ) request).getQueryId();
        if (request instanceof SearchMessageBeforeAfterDateRequestIQ)
            return ((SearchMessageBeforeAfterDateRequestIQ) request).getQueryId();
        return ((SearchRoomMessageBeforeAfterDateRequestIQ) request).getQueryId();
    }

    private static ChatMgr chatMgr() {
        XmppConnection xmpp = RainbowContext.getInfrastructure().getXmppConnection();
        return xmpp == null ? null : xmpp.getChatMgr();
    }

    private static String myJid() {
        // Null before a user is connected; in that case no found message counts as sent.
        return RainbowContext.getInfrastructure().getConnectedUser() == null ? null
                : RainbowContext.getInfrastructure().getConnectedUser().getImJabberId();
    }

    /**
     * Strips the resource: "x@y/r" gives "x@y", a jid without a slash is returned as it is, and
     * null stays null.
     */
    private static String bare(String jid) {
        return jid == null || jid.indexOf('/') < 0 ? jid : jid.substring(0, jid.indexOf('/'));
    }
}
