/*
 * Describes one conversation for its readers: the contact or room it is held with, and its message
 * state, from the latest message and the unread count to the full message list.
 */
package com.torvitec.infra.proxy.conversation;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.manager.IMMessage;
import com.torvitec.infra.manager.room.Room;

/**
 * A conversation as the application sees it: with one contact, or in a room.
 */
public interface IRainbowConversation {
    String getId();

    Contact getContact();

    Room getRoom();

    boolean isRoomType();

    IMMessage getLastMessage();

    int getUnreadMsgNb();

    ArrayItemList<IMMessage> getMessages();
}
