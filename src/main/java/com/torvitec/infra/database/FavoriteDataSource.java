/*
 * Reads and writes rows of the favorite SQLite table and turns each row into a Favorite with an
 * id, peer id, peer type and position. The public read and write methods lock on the
 * caller-supplied sync object and return early when the database is closed: an empty list for
 * reads, nothing for writes. Writes first look up the row's _id by the favorite's id column, so a
 * known id is updated in place and an unknown one is inserted.
 */
package com.torvitec.infra.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvitec.infra.manager.favorites.Favorite;
import com.torvitec.infra.manager.favorites.IRainbowFavorite;
import com.torvitec.infra.proxy.conversation.PeerType;
import com.torvitec.rainbow.RBLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FavoriteDataSource {


    private static final String LOG_TAG = "FavoriteDataSource";

    /**
     * Lock supplied by the caller; every method except dropTable holds it while touching the
     * database.
     */
    private final Object syncObject;
    private final SQLiteDatabase database;

    public FavoriteDataSource(SQLiteDatabase database, Object syncObject) {
        this.database = database;
        this.syncObject = syncObject;
    }

    public List<IRainbowFavorite> getFavorites() {
        List<IRainbowFavorite> favoriteList = new ArrayList<>();
        synchronized (syncObject) {
            if(!database.isOpen()) return favoriteList;
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("SELECT  * FROM favorite", null);
                if (cursor.moveToFirst()) {
                    do {
                        favoriteList.add(createFavoriteFromCursor(cursor));
                    } while (cursor.moveToNext());
                }
                RBLog.info(LOG_TAG, " database contains :" + favoriteList.size());
            }catch(Exception e){
                RBLog.error(LOG_TAG, " getFavorites exception " + e.toString());
                // Any failure while querying or mapping rows gives null rather than the partial
                // list, so callers must handle null as well as an empty list.
                return null;
            }finally {
                if (cursor!=null) {
                    cursor.close();
                }
            }
        }
        return favoriteList;
    }

    private Favorite createFavoriteFromCursor(Cursor cursor) {
        Favorite favorite = new Favorite();
        favorite.setId(cursor.getString(cursor.getColumnIndex("id")));
        favorite.setPeerId(cursor.getString(cursor.getColumnIndex("peer_id")));
        // The type column holds a string that PeerType.fromString maps back to the enum;
        // getType().getType() writes it the same way.
        favorite.setType(PeerType.fromString(cursor.getString(cursor.getColumnIndex("type"))));
        favorite.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
        return favorite;
    }

    public void createOrUpdateFavorite(Favorite favorite){
        synchronized (syncObject) {
            if(!database.isOpen()) return;
            ContentValues values = new ContentValues();
            values.put("id", favorite.getId());
            values.put("peer_id", favorite.getPeerId());
            values.put("type", favorite.getType().getType());
            values.put("position", favorite.getPosition());
            // The row is stamped with the current epoch milliseconds on every create or update;
            // nothing in this class reads it back.
            values.put("lastupdated", new Date().getTime());

            String favoriteIndex = getFavoriteDbIndex(favorite.getId());
            if (favoriteIndex != null) {
                RBLog.trace(LOG_TAG, "createOrUpdateFavorite: favorite exists");
                String[] whereArgs = {favoriteIndex};
                // The update matches the internal _id, not the id column; if several rows share
                // one id, only the first row the lookup returns is changed.
                database.update("favorite", values, "_id = ?", whereArgs);
            } else {
                database.insert("favorite", null, values);
            }
        }
    }

    public void deleteFavorite(IRainbowFavorite favorite){
        synchronized (syncObject) {
            if(!database.isOpen()) return;

            // When no row has this id, nothing is deleted and nothing is logged.
            String favoriteIndex = getFavoriteDbIndex(favorite.getId());
            if (favoriteIndex != null) {
                String[] whereArgs = {favoriteIndex};
                database.delete("favorite", "_id = ?", whereArgs);
                RBLog.trace(LOG_TAG, " deleting favorite ID: " + favorite.getId());
            }
        }
    }


    /**
     * Gives the _id of the first row whose id column equals the argument, or null when no row
     * matches or the query fails. It takes no lock of its own and relies on callers already
     * holding syncObject.
     */
    private String getFavoriteDbIndex(String csp_url) {
        String[] whereArgs = { csp_url };
        Cursor cursor = null;
        try {
            cursor = database.query("favorite",
                    null,
                    "id = ?",
                    whereArgs,
                    null,
                    null,
                    null);
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("_id"));
            }
        }catch(Exception e){
            RBLog.error(LOG_TAG, " getFavoriteDbIndexAsString exception " + e.toString());
            return null;
        }finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Removes every row but keeps the table; unlike the other methods it neither locks nor checks
     * whether the database is open.
     */
    public void dropTable() {
        database.execSQL("delete from favorite");
    }
}
