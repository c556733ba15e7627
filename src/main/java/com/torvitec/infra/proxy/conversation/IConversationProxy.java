/*
 * Declares the callback a conversation deletion reports to; neither outcome carries details.
 */
package com.torvitec.infra.proxy.conversation;

/**
 * Conversation calls of the session; only the deletion listener is used.
 */
public interface IConversationProxy {
    interface IDeleteConversationListener {
        void onDeletionSuccess();

        void onDeletionError();
    }
}
