/*
 * Forwards conversation queries and edits to the chat manager of the current XMPP session, which
 * is fetched again on every call. Before sign-in, or with a null id or jid, the lookups return
 * null without calling the manager.
 */
package com.torvitec.rainbowsdk;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.manager.ChatMgr;
import com.torvitec.infra.manager.room.Room;
import com.torvitec.infra.proxy.conversation.IConversationProxy;
import com.torvitec.infra.proxy.conversation.IRainbowConversation;
import com.torvitec.infra.xmpp.xep.IMamNotification;

/**
 * Facade for the conversations of the session (null before sign-in).
 */
public class Conversations {
    private static ChatMgr chatMgr() {
        return RainbowContext.getInfrastructure().getXmppConnection() == null ? null
                : RainbowContext.getInfrastructure().getXmppConnection().getChatMgr();
    }

    public ArrayItemList<IRainbowConversation> getAllConversations() {
        return chatMgr() == null ? null : chatMgr().getConversations();
    }

    public IRainbowConversation getConversationFromId(String conversationId) {
        return chatMgr() == null || conversationId == null ? null : chatMgr().getConversationFromId(conversationId);
    }

    /** The conversation with the contact of this jid; null when the contact is unknown. */
    public IRainbowConversation getConversationFromContact(String jid) {
        return chatMgr() == null || jid == null ? null : chatMgr().getConversationFromContact(jid);
    }

    public IRainbowConversation getConversationFromRoom(Room room) {
        return chatMgr() == null ? null : chatMgr().getConversationFromRoom(room);
    }

    /** Removes the conversation from the session's list. */
    public void deleteConversation(IRainbowConversation conversation, IConversationProxy.IDeleteConversationListener listener) {
        ChatMgr chatMgr = chatMgr();
        // Checks membership on a copy of the list; with no session, or a conversation not in the
        // list, it reports onDeletionError and changes nothing.
        if (chatMgr == null || !chatMgr.getConversations().getCopyOfDataList().contains(conversation)) {
            listener.onDeletionError();
            return;
        }
        // Deletes from the list and reports success right away, without waiting for any result
        // from delete.
        chatMgr.getConversations().delete(conversation);
        listener.onDeletionSuccess();
    }

    public void deleteAllMessages(IRainbowConversation conversation, IMamNotification listener) {
        // Precondition: a signed-in session, because the chat manager is used here without a null
        // check.
        chatMgr().deleteAllMessages(conversation, listener);
    }
}
