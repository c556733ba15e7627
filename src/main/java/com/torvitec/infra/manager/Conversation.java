/*
 * Holds one conversation's messages and the paging state of its archived history, built around
 * either a contact or a room, never both. The id is fixed at construction: it is the contact's IM
 * jid or the room's jid. Whether the room is set decides chat versus room type and where the name
 * comes from. The package-private archive fields let code in this package record how far back
 * history has been loaded and whether any older page remains.
 */
package com.torvitec.infra.manager;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.manager.room.Room;
import com.torvitec.infra.proxy.conversation.IRainbowConversation;
import com.torvitec.infra.searcher.IDisplayable;

/**
 * A conversation with a contact (chat) or in a room; its id is the peer's bare jid.
 */
public class Conversation implements IRainbowConversation, IDisplayable {
    private final ArrayItemList<IMMessage> m_messages = new ArrayItemList<>();
    private final Contact m_contact;
    private final Room m_room;
    /**
     * Fixed at construction and also returned by getJid, so the two accessors always agree.
     */
    private final String m_id;
    /** RSM id of the oldest archived message loaded, to page further back; null before the first page. */
    private String m_oldestArchiveId;
    /**
     * False on a new conversation; package code sets it once the archive has no older page.
     */
    private boolean m_historyComplete;

    public Conversation(Contact contact) {
        m_contact = contact;
        m_room = null;
        m_id = contact.getImJabberId();
    }

    public Conversation(Room room) {
        m_contact = null;
        m_room = room;
        m_id = room.getJid();
    }

    @Override
    public String getId() {
        return m_id;
    }

    @Override
    public Contact getContact() {
        return m_contact;
    }

    @Override
    public Room getRoom() {
        return m_room;
    }

    /** The peer's jid: the contact's, or the room's. */
    public String getJid() {
        return m_id;
    }

    /** The room's name, or the contact's display name. */
    public String getName() {
        // Uses the room name when a room is set; otherwise the contact gives its display name,
        // with the conversation id passed to it.
        return m_room != null ? m_room.getName() : m_contact.getDisplayName(m_id);
    }

    @Override
    public String getDisplayName(String label) {
        String name = getName();
        // Falls back to the label only when the chosen name is null; an empty name is returned as
        // is.
        return name != null ? name : label;
    }

    public boolean isChatType() {
        // Chat and room type are exact opposites, because each constructor sets exactly one of
        // contact and room.
        return m_room == null;
    }

    @Override
    public boolean isRoomType() {
        return m_room != null;
    }

    @Override
    public ArrayItemList<IMMessage> getMessages() {
        return m_messages;
    }

    @Override
    public IMMessage getLastMessage() {
        int count = m_messages.getCount();
        // The final element counts as the latest message, and an empty list gives null rather than
        // an exception.
        return count == 0 ? null : m_messages.get(count - 1);
    }

    @Override
    public int getUnreadMsgNb() {
        // Counts only RECEIVED messages, so a message moved to READ, or in any SENT state, no
        // longer counts. For example, RECEIVED, READ, RECEIVED gives 2.
        int unread = 0;
        for (IMMessage message : m_messages.getCopyOfDataList())
            if (message.getDeliveryState() == IMMessage.DeliveryState.RECEIVED)
                unread++;
        return unread;
    }

    public IMMessage getMessageById(String messageId) {
        // Returns the first match in a linear scan; a null id matches nothing, so messages stored
        // without an id are never found.
        for (IMMessage message : m_messages.getCopyOfDataList())
            if (messageId != null && messageId.equals(message.getMessageId()))
                return message;
        return null;
    }

    String getOldestArchiveId() {
        return m_oldestArchiveId;
    }

    void setOldestArchiveId(String oldestArchiveId) {
        m_oldestArchiveId = oldestArchiveId;
    }

    boolean isHistoryComplete() {
        return m_historyComplete;
    }

    void setHistoryComplete(boolean historyComplete) {
        m_historyComplete = historyComplete;
    }
}
