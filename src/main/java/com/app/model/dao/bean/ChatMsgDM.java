package com.app.model.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.model.dao.DaoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One chat message: its id, its conversation, its type ("text", "image", "audio" ...), its text
 * and, for an image, the image's addresses (stored in the chat_msg table of the user's store).
 */
public class ChatMsgDM {
    public long id;
    /** The conversation: the other user's id, a group's number for a group chat (as in ChatListDM). */
    public int user_id;
    public String type;
    public String content;
    public Image image;
    /** Who sent it (a user id). */
    public int sender_id;
    /** An audio message's length in seconds. */
    public int duration;

    /** The picture of an image message. */
    public static class Image {
        public String big_url;

        public String getBig_url() {
            return big_url;
        }
    }

    public long getId() {
        return id;
    }

    public boolean isAudio() {
        return "audio".equals(type);
    }

    public boolean isImage() {
        return "image".equals(type);
    }

    public Image getImage() {
        return image;
    }

    /**
     * Up to limit image messages of the conversation with userId, newest first, from fromId on:
     * fromId and older when older is set, else fromId and newer (the ones closest to fromId). Empty
     * when no store is open.
     */
    public static List<ChatMsgDM> findImages(int userId, long fromId, boolean older, int limit) {
        List<ChatMsgDM> list = new ArrayList<>();
        SQLiteDatabase db = DaoManager.instance().getDatabase();
        if (db == null) return list;
        // The sort direction follows older, so LIMIT keeps the rows nearest fromId. limit is bound
        // as a parameter.
        Cursor c = db.rawQuery("SELECT * FROM chat_msg WHERE user_id = ? AND type = 'image' AND id " + (older ? "<=" : ">=")
                        + " ? ORDER BY id " + (older ? "DESC" : "ASC") + " LIMIT ?",
                new String[]{String.valueOf(userId), String.valueOf(fromId), String.valueOf(limit)});
        try {
            while (c.moveToNext()) {
                ChatMsgDM dm = new ChatMsgDM();
                dm.id = c.getLong(c.getColumnIndexOrThrow("id"));
                dm.user_id = c.getInt(c.getColumnIndexOrThrow("user_id"));
                dm.type = c.getString(c.getColumnIndexOrThrow("type"));
                dm.content = c.getString(c.getColumnIndexOrThrow("content"));
                // Only big_url is stored, so sender_id and duration stay 0 on rows read here.
                dm.image = new Image();
                dm.image.big_url = c.getString(c.getColumnIndexOrThrow("big_url"));
                list.add(dm);
            }
        } finally {
            c.close();
        }
        // Newer rows were read ascending; reversing puts the newest first, as in the older branch.
        // For example, fromId 10 with ids 10, 12 and 15 and limit 2 reads 10, 12 and returns 12,
        // 10.
        if (!older) Collections.reverse(list);
        return list;
    }
}
