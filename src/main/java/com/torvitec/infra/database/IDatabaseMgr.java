/*
 * Declares the database manager's contract: accessors for the per-entity data sources, plus
 * operations to load contacts, save conversations, schedule updates, and reset or shut down the
 * database.
 */
package com.torvitec.infra.database;

import com.torvitec.infra.manager.Conversation;

public interface IDatabaseMgr {
    RoomDataSource getRoomDataSource();

    ContactDataSource getContactDataSource();

    ChatDataSource getChatDataSource();

    FavoriteDataSource getFavoriteDataSource();

    void scheduleDatabaseUpdate(Object obj);

    boolean hasBeenReset();

    void loadContacts();

    ConversationDataSource getConversationDataSource();

    void saveConversation(Conversation conversation);

    void shutdown();

    boolean isEmpty();

    public void resetDatabase();
}
