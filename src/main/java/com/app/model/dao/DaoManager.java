package com.app.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local chat store: one SQLite database per signed-in user, opened when the user is known.
 */
public class DaoManager {
    private static final DaoManager instance = new DaoManager();

    /**
     * Raising this runs onUpgrade on files that already exist. onCreate runs only for new files.
     */
    public static final int VERSION = 1;

    private Helper helper;
    private String userId;

    public static DaoManager instance() {
        return instance;
    }

    /**
     * Opens the given user's database (chat_<userId>.db), closing another user's that was open.
     * factory may be null for the default cursors.
     */
    public synchronized void open(Context context, String userId, SQLiteDatabase.CursorFactory factory) {
        // The same user with an open helper keeps it, so callers can open repeatedly without
        // reopening the file.
        if (helper != null && userId.equals(this.userId)) {
            return;
        }
        if (helper != null) {
            helper.close();
        }
        this.userId = userId;
        // The application context is kept so the helper holds no screen. The user id in the file
        // name keeps each user's chats apart.
        helper = new Helper(context.getApplicationContext(), "chat_" + userId + ".db", factory);
    }

    /**
     * Closes the open user's database (on sign-out); getDatabase is null until the next open.
     */
    public synchronized void close() {
        if (helper != null) {
            helper.close();
        }
        helper = null;
        userId = null;
    }

    /**
     * The open user's database, or null before open.
     */
    public synchronized SQLiteDatabase getDatabase() {
        // getWritableDatabase opens the file on first use, and creates it then if needed.
        return helper == null ? null : helper.getWritableDatabase();
    }

    static class Helper extends SQLiteOpenHelper {
        Helper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE chat_list (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT NULL DEFAULT 0,"
                    + " group_id INTEGER NOT NULL DEFAULT 0, nickname TEXT, avatar_url TEXT, updated_at INTEGER NOT NULL DEFAULT 0,"
                    + " ext TEXT, is_top INTEGER NOT NULL DEFAULT 0, unread_count INTEGER NOT NULL DEFAULT 0)");
            // findByUserId and deleteByUserId filter on user_id.
            db.execSQL("CREATE INDEX chat_list_user ON chat_list (user_id)");
            db.execSQL("CREATE TABLE chat_msg (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT NULL DEFAULT 0,"
                    + " type TEXT, content TEXT, big_url TEXT)");
            // Serves findImages, which filters on user_id and type together.
            db.execSQL("CREATE INDEX chat_msg_user ON chat_msg (user_id, type)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
