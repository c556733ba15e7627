/*
 * Callback for instant messaging: received and sent messages by conversation id, a contact's
 * typing state, and pages of conversation history.
 */
package com.torvitec.listener;

import com.torvitec.infra.contact.IRainbowContact;
import com.torvitec.infra.manager.IMMessage;

import java.util.List;

/**
 * Instant messaging events; called on the SDK's threads.
 */
public interface IRainbowImListener {
    void onImReceived(String conversationId, IMMessage message);

    void onImSent(String conversationId, IMMessage message);

    /** roomId is null in a one-to-one conversation. */
    void isTypingState(IRainbowContact contact, boolean isTyping, String roomId);

    /** The first page of a conversation's history; status 0 when it was read. */
    void onMessagesListUpdated(int status, String conversationId, List<IMMessage> messages);

    /** The conversation's whole list once an older page was added. */
    void onMoreMessagesListUpdated(int status, String conversationId, List<IMMessage> messages);
}
