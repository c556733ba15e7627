/*
 * Keeps the application's IM listeners in its own list and attaches them to whichever chat manager
 * the current XMPP session has. Each call to chatMgr() notices a manager not seen before, such as
 * after a new sign-in, and registers every stored listener on it once before returning it. The
 * send, history, read-mark and typing methods then forward to that manager.
 */
package com.torvitec.rainbowsdk;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.manager.ChatMgr;
import com.torvitec.infra.manager.IMMessage;
import com.torvitec.infra.proxy.conversation.IRainbowConversation;
import com.torvitec.listener.IRainbowImListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Facade for instant messages: send, history, read marks, typing. Listeners registered before
 * sign-in are handed to each new session.
 */
public class Im {
    /**
     * Copy-on-write, so the loop in chatMgr() is not disturbed by register or unregister calls
     * made at the same time.
     */
    private final List<IRainbowImListener> m_listeners = new CopyOnWriteArrayList<>();
    /**
     * The manager the stored listeners were last registered on; it is only read and written inside
     * the synchronized chatMgr().
     */
    private ChatMgr m_attached;

    private synchronized ChatMgr chatMgr() {
        ChatMgr chatMgr = RainbowContext.getInfrastructure().getXmppConnection() == null ? null
                : RainbowContext.getInfrastructure().getXmppConnection().getChatMgr();
        // The identity check gives a new session's manager every listener once and does not
        // register them again on the same manager.
        if (chatMgr != null && chatMgr != m_attached) {
            for (IRainbowImListener listener : m_listeners)
                chatMgr.registerListener(listener);
            m_attached = chatMgr;
        }
        return chatMgr;
    }

    public void registerListener(IRainbowImListener listener) {
        // Stored only once, so it is handed to each new session only once.
        if (!m_listeners.contains(listener))
            m_listeners.add(listener);
        ChatMgr chatMgr = chatMgr();
        if (chatMgr != null)
            chatMgr.registerListener(listener);
    }

    public void unregisterListener(IRainbowImListener listener) {
        m_listeners.remove(listener);
        ChatMgr chatMgr = chatMgr();
        if (chatMgr != null)
            chatMgr.unregisterListener(listener);
    }

    public void sendMessageToConversation(IRainbowConversation conversation, String message) {
        // Needs a signed-in session: without one, chatMgr() returns null.
        chatMgr().sendMessageToConversation(conversation, message);
    }

    /** Sends the text of a message again (forwarding). */
    public void sendMessageToConversation(IRainbowConversation conversation, IMMessage message) {
        // Only the message's content is passed on.
        chatMgr().sendMessageToConversation(conversation, message.getMessageContent());
    }

    public void getMessagesFromConversation(IRainbowConversation conversation, int count) {
        chatMgr().getMessagesFromConversation(conversation, count);
    }

    public void getMoreMessagesFromConversation(IRainbowConversation conversation, int count) {
        chatMgr().getMoreMessagesFromConversation(conversation, count);
    }

    public void markMessagesFromConversationAsRead(IRainbowConversation conversation) {
        chatMgr().markMessagesFromConversationAsRead(conversation);
    }

    public void markMessageFromConversationAsRead(IRainbowConversation conversation, IMMessage message) {
        chatMgr().markMessageFromConversationAsRead(conversation, message);
    }

    public void sendIsTyping(IRainbowConversation conversation, boolean isTyping) {
        chatMgr().sendIsTyping(conversation, isTyping);
    }
}
