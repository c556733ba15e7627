/*
 * Opens the SDK's SQLite file through SQLiteOpenHelper and hands out one data source per kind of
 * data, giving only the favorites source the open database. The constructor opens the writable
 * database, which makes SQLiteOpenHelper run onCreate or onUpgrade first. The favorites source is
 * built afterwards so it receives that open handle. m_syncObject is passed to FavoriteDataSource
 * and held here while closing and counting rows.
 */
package com.torvitec.infra.database;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvitec.infra.manager.Conversation;

/**
 * The SDK's SQLite database. It holds the favorites (table "favorite"); rooms, contacts, chats and
 * conversations are kept in memory by their managers in this build, so their data sources have no
 * table and saving or loading them does nothing.
 */
public class DatabaseMgr extends SQLiteOpenHelper implements IDatabaseMgr {
    private static final String DATABASE_NAME = "rainbow_sdk.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, which here drops
     * all favorites.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The lock shared with FavoriteDataSource; shutdown and isEmpty take it.
     */
    private final Object m_syncObject = new Object();
    private final SQLiteDatabase m_database;
    private final FavoriteDataSource m_favoriteDataSource;
    private final RoomDataSource m_roomDataSource = new RoomDataSource();
    private final ContactDataSource m_contactDataSource = new ContactDataSource();
    private final ChatDataSource m_chatDataSource = new ChatDataSource();
    private final ConversationDataSource m_conversationDataSource = new ConversationDataSource();
    /**
     * Set only by resetDatabase; nothing here clears it for the object's lifetime.
     */
    private boolean m_hasBeenReset;

    public DatabaseMgr(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Does disk I/O in the constructor, including onCreate on first use, and
        // getWritableDatabase throws SQLiteException if the file cannot be opened.
        m_database = getWritableDatabase();
        m_favoriteDataSource = new FavoriteDataSource(m_database, m_syncObject);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is SQLite's row key, kept apart from the id and peer_id text columns.
        db.execSQL("CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, peer_id TEXT, "
                + "type TEXT, position INTEGER, lastupdated INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every favorite row and recreates the empty table, with no migration.
        db.execSQL("DROP TABLE IF EXISTS favorite");
        onCreate(db);
    }

    @Override
    public RoomDataSource getRoomDataSource() {
        return m_roomDataSource;
    }

    @Override
    public ContactDataSource getContactDataSource() {
        return m_contactDataSource;
    }

    @Override
    public ChatDataSource getChatDataSource() {
        return m_chatDataSource;
    }

    @Override
    public FavoriteDataSource getFavoriteDataSource() {
        return m_favoriteDataSource;
    }

    /** Writes happen at once; nothing waits to be written. */
    @Override
    public void scheduleDatabaseUpdate(Object obj) {
    }

    @Override
    public boolean hasBeenReset() {
        return m_hasBeenReset;
    }

    /** No contacts table: the contacts come from the server. */
    @Override
    public void loadContacts() {
    }

    @Override
    public ConversationDataSource getConversationDataSource() {
        return m_conversationDataSource;
    }

    /** No conversations table: the conversations come from the server. */
    @Override
    public void saveConversation(Conversation conversation) {
    }

    @Override
    public void shutdown() {
        synchronized (m_syncObject) {
            // close() closes the helper's open database under the shared lock.
            close();
        }
    }

    @Override
    public boolean isEmpty() {
        synchronized (m_syncObject) {
            // Counts the rows of "favorite"; zero rows means empty.
            return DatabaseUtils.queryNumEntries(m_database, "favorite") == 0;
        }
    }

    @Override
    public void resetDatabase() {
        // The table is dropped through the favorites source, then the reset is recorded for
        // hasBeenReset.
        m_favoriteDataSource.dropTable();
        m_hasBeenReset = true;
    }
}
