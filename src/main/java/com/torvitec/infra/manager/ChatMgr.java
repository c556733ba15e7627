/*
 * Runs chat traffic over the XMPP connection and keeps a list of conversations, each holding its
 * messages. Incoming message stanzas go two ways: a synchronous listener files archive results
 * into per-query buffers keyed by query id, and an asynchronous one handles live messages,
 * receipts, read marks, typing states and room invitations. Sending builds a stanza, lists the
 * local IMMessage first and removes it again if sending fails. Each archive query registers a
 * one-shot listener for its answer IQ, which merges the buffered results into the conversation,
 * sorts them by date and notifies the IRainbowImListener list. Rooms are joined whenever the room
 * list changes and a room is accepted.
 */
package com.torvitec.infra.manager;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.IContactCacheMgr;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.list.IItemListChangeListener;
import com.torvitec.infra.manager.fileserver.RainbowFileDescriptor;
import com.torvitec.infra.manager.room.Room;
import com.torvitec.infra.manager.room.RoomMgr;
import com.torvitec.infra.manager.room.RoomStatus;
import com.torvitec.infra.proxy.conversation.IRainbowConversation;
import com.torvitec.infra.xmpp.xep.IMamNotification;
import com.torvitec.infra.xmpp.xep.MUC.RainbowGroupChatInvitation;
import com.torvitec.infra.xmpp.xep.ReadMarkExtension;
import com.torvitec.infra.xmpp.xep.mam.MamFinIQ;
import com.torvitec.infra.xmpp.xep.mam.MamQueryIQ;
import com.torvitec.infra.xmpp.xep.mam.MamResultExtension;
import com.torvitec.listener.IRainbowImListener;
import com.torvitec.rainbow.RBLog;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.forward.packet.Forwarded;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Instant messaging over the XMPP session: one-to-one chats and room (MUC) chats, delivery and read
 * marks, typing states, and the history kept by the server's message archive (MAM).
 */
public class ChatMgr {
    private static final String LOG_TAG = "ChatMgr";
    private static final String OOB_NAMESPACE = "jabber:x:oob";
    private static final String FILE_NAMESPACE = "urn:xmpp:file:metadata:0";

    private final XMPPConnection m_connection;
    private final IContactCacheMgr m_contactCacheMgr;
    private final RoomMgr m_roomMgr;
    private final ArrayItemList<IRainbowConversation> m_conversations = new ArrayItemList<>();
    private final List<IRainbowImListener> m_listeners = new CopyOnWriteArrayList<>();
    /**
     * Maps query ids to the archive results received so far. An entry lives from the send until
     * the answer arrives or the send fails.
     */
    private final Map<String, List<MamResultExtension>> m_pendingQueries = new ConcurrentHashMap<>();
    /**
     * Maps conversation ids to the time they were cleared; archived messages stamped at or before
     * that time are skipped. Kept in memory only.
     */
    private final Map<String, Date> m_clearedBefore = new ConcurrentHashMap<>();
    /**
     * Jids of rooms already sent a join presence, guarded by joinAcceptedRooms' monitor. It is
     * never cleared, so each room is joined once per manager.
     */
    private final Set<String> m_joinedRooms = new HashSet<>();
    /**
     * Kept in a field so stop can unregister the same instance.
     */
    private final IItemListChangeListener m_roomsListener = this::joinAcceptedRooms;

    public ChatMgr(XMPPConnection connection, IContactCacheMgr contactCacheMgr, RoomMgr roomMgr) {
        m_connection = connection;
        m_contactCacheMgr = contactCacheMgr;
        m_roomMgr = roomMgr;
        // Asynchronous, so live messages may be handled on several threads and in any order.
        m_connection.addAsyncStanzaListener(this::onMessage, StanzaTypeFilter.MESSAGE);
        // archived messages and the end of their query are handled in the order they arrive
        m_connection.addSyncStanzaListener(this::onArchivedMessage, StanzaTypeFilter.MESSAGE);
        // Registers first, then joins once for the rooms already present.
        m_roomMgr.getAllRooms().registerChangeListener(m_roomsListener);
        joinAcceptedRooms();
    }

    public void stop() {
        // Only the room listener is removed; the stanza listeners stay on the connection.
        m_roomMgr.getAllRooms().unregisterChangeListener(m_roomsListener);
    }

    public void registerListener(IRainbowImListener listener) {
        if (!m_listeners.contains(listener))
            m_listeners.add(listener);
    }

    public void unregisterListener(IRainbowImListener listener) {
        m_listeners.remove(listener);
    }

    //region Conversations

    public ArrayItemList<IRainbowConversation> getConversations() {
        return m_conversations;
    }

    public Conversation getConversationFromId(String id) {
        // Ids are compared ignoring case. An id not found gives null.
        for (IRainbowConversation conversation : m_conversations.getCopyOfDataList())
            if (conversation.getId().equalsIgnoreCase(id))
                return (Conversation) conversation;
        return null;
    }

    /** The conversation with the contact of this jid, created if needed; null for an unknown contact. */
    public Conversation getConversationFromContact(String jid) {
        Conversation conversation = getConversationFromId(jid);
        if (conversation != null)
            return conversation;
        // Only contacts already in the cache get a conversation, so messages from other peers are
        // dropped in onMessage.
        Contact contact = m_contactCacheMgr.getContactFromJid(jid);
        if (contact == null)
            return null;
        conversation = new Conversation(contact);
        m_conversations.add(conversation);
        return conversation;
    }

    public Conversation getConversationFromRoom(Room room) {
        if (room == null || room.getJid() == null)
            return null;
        Conversation conversation = getConversationFromId(room.getJid());
        if (conversation == null) {
            conversation = new Conversation(room);
            m_conversations.add(conversation);
        }
        return conversation;
    }

    /** Clears the conversation's messages; what the archive holds from before now is no longer shown. */
    public void deleteAllMessages(IRainbowConversation conversation, IMamNotification listener) {
        // The time is recorded before the clear so addArchived filters out archive results up to
        // this instant. Nothing is sent to the server.
        m_clearedBefore.put(conversation.getId(), new Date());
        ArrayItemList<IMMessage> deleted = new ArrayItemList<>();
        // The removed messages go to the listener in a list of their own.
        deleted.addAll(conversation.getMessages().getCopyOfDataList());
        conversation.getMessages().clear();
        if (listener != null)
            listener.complete(deleted, true);
    }

    //endregion

    //region Sending

    public void sendMessageToConversation(IRainbowConversation conversation, String text) {
        sendMessageToConversation(conversation, text, null);
    }

    /** A message with a file of the file server (its address, name, type and size) and its caption. */
    public void sendMessageToConversation(IRainbowConversation conversation, String text, RainbowFileDescriptor file) {
        // Rooms get groupchat messages and everything else gets chat messages. The address is the
        // conversation id, which is a room or contact jid.
        Message message = new Message(conversation.getId(), conversation.isRoomType() ? Message.Type.groupchat : Message.Type.chat);
        message.setBody(text);
        if (file != null) {
            DefaultExtensionElement oob = new DefaultExtensionElement("x", OOB_NAMESPACE);
            oob.setValue("url", file.getFileUrl());
            message.addExtension(oob);
            DefaultExtensionElement metadata = new DefaultExtensionElement("file", FILE_NAMESPACE);
            metadata.setValue("name", file.getFileName());
            // A missing MIME type is sent as application/octet-stream. On receipt, fileOf needs
            // both the url and this metadata to rebuild the descriptor.
            metadata.setValue("media-type", file.getTypeMIME() == null ? "application/octet-stream" : file.getTypeMIME());
            metadata.setValue("size", String.valueOf(file.getSize()));
            message.addExtension(metadata);
        }
        message.addExtension(new DeliveryReceiptRequest());
        // The markable element lets peers answer with read marks, which onMessage turns into
        // SENT_CLIENT_READ.
        message.addExtension(new DefaultExtensionElement("markable", ReadMarkExtension.NAMESPACE));
        IMMessage imMessage = new IMMessage();
        // The stanza id becomes the local message id, so receipts, read marks and the server echo
        // can find this message by it.
        imMessage.setMessageId(message.getStanzaId());
        imMessage.setMessageContent(text);
        // Needs the signed-in user in the contact cache, as do all the jid comparisons with the
        // user below.
        imMessage.setContactJid(m_contactCacheMgr.getUser().getImJabberId());
        imMessage.setMsgSent(true);
        imMessage.setFileDescriptor(file);
        // listed before it goes out, so that the server's echo or receipt finds it
        conversation.getMessages().add(imMessage);
        if (!send(message)) {
            // Removing it notifies the message list's listeners a second time. The
            // IRainbowImListener list is not told at all.
            conversation.getMessages().delete(imMessage);
            return;
        }
        m_conversations.fireDataChanged();
        for (IRainbowImListener listener : m_listeners)
            listener.onImSent(conversation.getId(), imMessage);
    }

    public void sendIsTyping(IRainbowConversation conversation, boolean isTyping) {
        Message message = new Message(conversation.getId(), conversation.isRoomType() ? Message.Type.groupchat : Message.Type.chat);
        // Sends composing while typing and active otherwise. There is no body, so onMessage treats
        // it as a state only.
        message.addExtension(new ChatStateExtension(isTyping ? ChatState.composing : ChatState.active));
        send(message);
    }

    public void markMessagesFromConversationAsRead(IRainbowConversation conversation) {
        // Every RECEIVED message becomes READ, but only one read mark goes out, for the last one
        // in list order.
        IMMessage last = null;
        for (IMMessage message : conversation.getMessages().getCopyOfDataList())
            if (message.getDeliveryState() == IMMessage.DeliveryState.RECEIVED) {
                message.setDeliveryState(IMMessage.DeliveryState.READ);
                last = message;
            }
        if (last != null)
            sendReadMark(conversation, last);
    }

    public void markMessageFromConversationAsRead(IRainbowConversation conversation, IMMessage message) {
        // Messages already read, and sent ones, are ignored, so no mark is sent twice for the same
        // message.
        if (message.getDeliveryState() != IMMessage.DeliveryState.RECEIVED)
            return;
        message.setDeliveryState(IMMessage.DeliveryState.READ);
        sendReadMark(conversation, message);
    }

    private void sendReadMark(IRainbowConversation conversation, IMMessage read) {
        // In a room the mark goes to the room; in a one-to-one chat it goes to the message's
        // sender jid.
        Message mark = new Message(conversation.isRoomType() ? conversation.getId() : read.getContactJid(),
                conversation.isRoomType() ? Message.Type.groupchat : Message.Type.chat);
        mark.addExtension(new ReadMarkExtension(read.getMessageId()));
        send(mark);
        // The conversations list is notified even when sending failed.
        m_conversations.fireDataChanged();
    }

    private boolean send(Stanza stanza) {
        try {
            m_connection.sendStanza(stanza);
            return true;
        } catch (Exception e) {
            RBLog.error(LOG_TAG, "send failed", e);
            return false;
        }
    }

    //endregion

    //region History (MAM)

    /** Reads the last count messages of the archive; onMessagesListUpdated gives the conversation's list. */
    public void getMessagesFromConversation(IRainbowConversation conversation, int count) {
        // Passes no before bound, so the newest count messages are fetched and merged into the
        // current list.
        queryArchive((Conversation) conversation, count, null, false);
    }

    /** Reads count older messages; onMoreMessagesListUpdated gives the whole list. */
    public void getMoreMessagesFromConversation(IRainbowConversation conversation, int count) {
        Conversation chat = (Conversation) conversation;
        if (chat.isHistoryComplete()) {
            // When the history is complete, the method answers at once with status 0 and the list
            // as it is.
            for (IRainbowImListener listener : m_listeners)
                listener.onMoreMessagesListUpdated(0, chat.getId(), chat.getMessages().getCopyOfDataList());
            return;
        }
        // Pages backwards from the oldest archive id seen. Without one, the empty id becomes a
        // query with no before bound.
        queryArchive(chat, count, chat.getOldestArchiveId() == null ? "" : chat.getOldestArchiveId(), true);
    }

    private void queryArchive(final Conversation conversation, int count, String before, final boolean more) {
        // The random query id ties the archive result messages to this query; onArchivedMessage
        // files them under it.
        final String queryId = "mam-" + StringUtils.randomString(8);
        // For rooms the query is addressed to the room and the peer argument is null; one-to-one
        // chats pass the contact jid instead.
        MamQueryIQ query = new MamQueryIQ(queryId, conversation.isRoomType() ? null : conversation.getId(), count,
                before == null || before.isEmpty() ? null : before);
        if (conversation.isRoomType())
            query.setTo(conversation.getId());
        // The buffer must exist before sending, or results arriving first would be dropped by
        // onArchivedMessage.
        m_pendingQueries.put(queryId, new ArrayList<>());
        // A sync listener, so the answer is processed after the result messages that came before
        // it, which the sync message listener has already filed.
        m_connection.addSyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza answer) {
                // One-shot: the listener removes itself on the first matching answer.
                m_connection.removeSyncStanzaListener(this);
                List<MamResultExtension> results = m_pendingQueries.remove(queryId);
                if (((IQ) answer).getType() == IQ.Type.error) {
                    RBLog.warn(LOG_TAG, "archive query failed: " + answer.getError());
                    // Status -1 signals failure; listeners still get the current message list.
                    notifyHistory(conversation, more, -1);
                    return;
                }
                // An answer that is not a MamFinIQ still merges the results but leaves
                // completeness and paging unchanged.
                addArchived(conversation, results, answer instanceof MamFinIQ ? (MamFinIQ) answer : null);
                notifyHistory(conversation, more, 0);
            }
        }, new AndFilter(new StanzaIdFilter(query.getStanzaId()), new OrFilter(IQTypeFilter.RESULT, IQTypeFilter.ERROR)));
        try {
            m_connection.sendStanza(query);
        } catch (Exception e) {
            // Drops the buffer and reports failure with -1 on the calling thread.
            m_pendingQueries.remove(queryId);
            notifyHistory(conversation, more, -1);
        }
    }

    private void notifyHistory(Conversation conversation, boolean more, int status) {
        List<IMMessage> messages = conversation.getMessages().getCopyOfDataList();
        for (IRainbowImListener listener : m_listeners) {
            if (more)
                listener.onMoreMessagesListUpdated(status, conversation.getId(), messages);
            else
                listener.onMessagesListUpdated(status, conversation.getId(), messages);
        }
    }

    private void addArchived(Conversation conversation, List<MamResultExtension> results, MamFinIQ fin) {
        Date clearedBefore = m_clearedBefore.get(conversation.getId());
        // Works on a copy, then replaces the whole list once, so listeners hear a single change.
        List<IMMessage> all = conversation.getMessages().getCopyOfDataList();
        for (MamResultExtension result : results == null ? Collections.<MamResultExtension>emptyList() : results) {
            Forwarded forwarded = result.getForwarded();
            if (forwarded == null || !(forwarded.getForwardedPacket() instanceof Message))
                continue;
            Message message = (Message) forwarded.getForwardedPacket();
            // Results without a delay stamp take the current time, so they sort last.
            Date stamp = forwarded.getDelayInformation() != null ? forwarded.getDelayInformation().getStamp() : new Date();
            // Skips messages without a body, those at or before the clear time, and ids already
            // listed, so repeated queries add no duplicates.
            if (message.getBody() == null || (clearedBefore != null && !stamp.after(clearedBefore))
                    || conversation.getMessageById(message.getStanzaId()) != null)
                continue;
            IMMessage imMessage = toImMessage(message, conversation);
            imMessage.setMessageDate(stamp);
            if (!imMessage.isMsgSent())
                imMessage.setDeliveryState(IMMessage.DeliveryState.READ);
            all.add(imMessage);
        }
        // Sorts oldest first by date. Equal dates keep their previous order because
        // Collections.sort is stable.
        Collections.sort(all, Comparator.comparing(IMMessage::getMessageDate));
        conversation.getMessages().replaceAll(all);
        if (fin != null) {
            conversation.setHistoryComplete(fin.isComplete());
            // first is the oldest id of this page; the next getMoreMessagesFromConversation call
            // uses it as the before bound.
            if (fin.getFirst() != null)
                conversation.setOldestArchiveId(fin.getFirst());
        }
    }

    //endregion

    //region Receiving

    private void onArchivedMessage(Stanza stanza) {
        MamResultExtension archived = stanza.getExtension(MamResultExtension.ELEMENT, MamQueryIQ.NAMESPACE);
        // Results for unknown or already answered queries are dropped.
        List<MamResultExtension> results = archived == null ? null : m_pendingQueries.get(archived.getQueryId());
        if (results != null)
            results.add(archived);
    }

    private void onMessage(Stanza stanza) {
        Message message = (Message) stanza;
        // Archive results are handled only by onArchivedMessage.
        if (message.getExtension(MamResultExtension.ELEMENT, MamQueryIQ.NAMESPACE) != null)
            return;
        if (RainbowGroupChatInvitation.from(message) != null) {
            // An invitation only triggers a room refresh. The room is joined later by the
            // room-list listener, once its status is accepted.
            m_roomMgr.refreshAllRooms(false, null);
            return;
        }
        String from = message.getFrom();
        if (from == null)
            return;
        boolean groupChat = message.getType() == Message.Type.groupchat;
        String peer = bareJid(from);
        // In rooms the sender is the nickname after the slash. It can be compared with the user's
        // jid because this client joins rooms under its jid as nickname.
        String senderJid = groupChat ? resource(from) : peer;
        // The room must be known to RoomMgr, or the contact to the cache, otherwise the message is
        // dropped.
        Conversation conversation = groupChat ? getConversationFromRoom(m_roomMgr.getRoomByJid(peer)) : getConversationFromContact(peer);
        if (conversation == null) {
            RBLog.warn(LOG_TAG, "message from an unknown peer dropped");
            return;
        }
        // fromMe covers the user's own messages coming back, for example reflected by a room.
        boolean fromMe = senderJid != null && senderJid.equalsIgnoreCase(m_contactCacheMgr.getUser().getImJabberId());

        DeliveryReceipt receipt = message.getExtension(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE);
        // Receipts and read marks only ever raise a sent message's state; see updateSentState.
        if (receipt != null)
            updateSentState(conversation, receipt.getId(), IMMessage.DeliveryState.SENT_CLIENT_RECEIVED);
        ReadMarkExtension read = message.getExtension(ReadMarkExtension.ELEMENT, ReadMarkExtension.NAMESPACE);
        // Read marks sent by the user itself are ignored.
        if (read != null && !fromMe)
            updateSentState(conversation, read.getId(), IMMessage.DeliveryState.SENT_CLIENT_READ);

        ChatStateExtension chatState = (ChatStateExtension) message.getExtension(ChatStateExtension.NAMESPACE);
        // Only bodiless state messages from others count as typing notices.
        if (chatState != null && message.getBody() == null && !fromMe) {
            Contact contact = groupChat ? m_contactCacheMgr.getContactFromJid(senderJid) : conversation.getContact();
            // Any state other than composing is reported as not typing.
            boolean typing = ChatState.composing.name().equals(chatState.getElementName());
            for (IRainbowImListener listener : m_listeners)
                listener.isTypingState(contact, typing, groupChat ? conversation.getRoom().getId() : null);
        }

        // Returns for bodiless messages and for delayed echoes of own messages. Because && binds
        // tighter than ||, the delay check applies only together with fromMe.
        if (message.getBody() == null || message.getExtension(DelayInformation.ELEMENT, DelayInformation.NAMESPACE) != null && fromMe)
            return;
        if (fromMe) {
            // A live echo of an own message raises it to SENT_SERVER_RECEIVED and adds nothing.
            updateSentState(conversation, message.getStanzaId(), IMMessage.DeliveryState.SENT_SERVER_RECEIVED);
            return;
        }
        // Messages whose stanza id is already listed are dropped.
        if (conversation.getMessageById(message.getStanzaId()) != null)
            return;
        IMMessage imMessage = toImMessage(message, conversation);
        DelayInformation delay = message.getExtension(DelayInformation.ELEMENT, DelayInformation.NAMESPACE);
        // Delayed messages keep the time given in their delay stamp.
        if (delay != null)
            imMessage.setMessageDate(delay.getStamp());
        conversation.getMessages().add(imMessage);
        m_conversations.fireDataChanged();
        // Receipts are sent only in one-to-one chats, and only when the sender asked for one.
        if (!groupChat && DeliveryReceiptRequest.from(message) != null) {
            Message ack = new Message(from, Message.Type.chat);
            ack.addExtension(new DeliveryReceipt(message.getStanzaId()));
            send(ack);
        }
        for (IRainbowImListener listener : m_listeners)
            listener.onImReceived(conversation.getId(), imMessage);
    }

    private IMMessage toImMessage(Message message, Conversation conversation) {
        IMMessage imMessage = new IMMessage();
        imMessage.setMessageId(message.getStanzaId());
        imMessage.setMessageContent(message.getBody());
        // Rooms identify senders by nickname and chats by bare jid. A room message with no
        // resource gets a null sender and counts as not sent.
        String sender = conversation.isRoomType() ? resource(message.getFrom()) : bareJid(message.getFrom());
        imMessage.setContactJid(sender);
        boolean sent = sender != null && sender.equalsIgnoreCase(m_contactCacheMgr.getUser().getImJabberId());
        imMessage.setMsgSent(sent);
        // Own messages start at SENT_SERVER_RECEIVED and others at RECEIVED, so only others'
        // messages can be marked read.
        imMessage.setDeliveryState(sent ? IMMessage.DeliveryState.SENT_SERVER_RECEIVED : IMMessage.DeliveryState.RECEIVED);
        imMessage.setFileDescriptor(fileOf(message));
        return imMessage;
    }

    /** The file a message carries, resolved from its address and metadata; null when it has none. */
    private static RainbowFileDescriptor fileOf(Message message) {
        DefaultExtensionElement oob = message.getExtension("x", OOB_NAMESPACE);
        DefaultExtensionElement metadata = message.getExtension("file", FILE_NAMESPACE);
        // A file needs both the url and the metadata element; with either one alone the message
        // stays plain text.
        if (oob == null || oob.getValue("url") == null || metadata == null)
            return null;
        RainbowFileDescriptor file = new RainbowFileDescriptor();
        file.setFileUrl(oob.getValue("url"));
        // The id is the url's last path segment, e.g. .../files/abc gives abc. A url ending in a
        // slash gives an empty id.
        file.setId(file.getFileUrl().substring(file.getFileUrl().lastIndexOf('/') + 1));
        file.setFileName(metadata.getValue("name"));
        file.setTypeMIME(metadata.getValue("media-type"));
        try {
            // A missing or unreadable size leaves the descriptor's size unset, and the file still
            // counts as resolved.
            file.setSize(Long.parseLong(metadata.getValue("size")));
        } catch (NumberFormatException e) {
            RBLog.warn(LOG_TAG, "file size missing or unreadable");
        }
        file.setUploaded(true);
        file.setState(RainbowFileDescriptor.State.RESOLVED);
        return file;
    }

    private void updateSentState(Conversation conversation, String messageId, IMMessage.DeliveryState state) {
        IMMessage sent = conversation.getMessageById(messageId);
        // States only move forward in enum order, so a late receipt cannot lower a message already
        // marked read. Received messages are never touched.
        if (sent != null && sent.isMsgSent() && sent.getDeliveryState().ordinal() < state.ordinal()) {
            sent.setDeliveryState(state);
            conversation.getMessages().fireDataChanged();
        }
    }

    //endregion

    //region Rooms

    /** Enters every room the user accepted, under the user's jid as nickname. */
    private synchronized void joinAcceptedRooms() {
        // Synchronized so that concurrent room-list changes cannot join the same room twice.
        for (Room room : m_roomMgr.getAllRooms().getCopyOfDataList()) {
            if (room.getJid() == null || room.getUserStatus() != RoomStatus.ACCEPTED || m_joinedRooms.contains(room.getJid()))
                continue;
            Presence join = new Presence(Presence.Type.available);
            // The nickname is the user's jid, which onMessage relies on to recognise the user's
            // own room messages.
            join.setTo(room.getJid() + "/" + m_contactCacheMgr.getUser().getImJabberId());
            join.addExtension(new DefaultExtensionElement("x", "http://jabber.org/protocol/muc") {
                @Override
                public CharSequence toXML() {
                    // maxstanzas 0 asks the room to send no history on join; past messages come
                    // only through archive queries here.
                    return "<x xmlns='http://jabber.org/protocol/muc'><history maxstanzas='0'/></x>";
                }
            });
            // Only successful sends are recorded, so a failed join is tried again on the next
            // room-list change.
            if (send(join))
                m_joinedRooms.add(room.getJid());
        }
    }

    //endregion

    private static String bareJid(String jid) {
        int slash = jid.indexOf('/');
        // Lower-cased so that conversation ids match whatever case the server sends.
        return (slash < 0 ? jid : jid.substring(0, slash)).toLowerCase();
    }

    private static String resource(String jid) {
        int slash = jid.indexOf('/');
        // Null when there is no resource; for example, room@host/user@host gives user@host.
        return slash < 0 ? null : jid.substring(slash + 1);
    }
}
