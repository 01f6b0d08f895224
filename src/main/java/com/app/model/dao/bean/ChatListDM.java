package com.app.model.dao.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.app.model.dao.DaoManager;

import json.JsonUtil;

/**
 * One row of the chat list in the signed-in user's local store. A group chat (negative group id)
 * is kept under the positive group number as its user id: the family chat is user id 3 (group id
 * -3), the family visitor chat user id 4.
 */
public class ChatListDM {
    public static final int FAMILY_CHAT_USER_ID = 3;
    public static final int FAMILY_TOURIST_USER_ID = 4;

    /** The user id of the chat now on screen (negative for a group chat), 0 when none; set by the chat screen. */
    public static volatile int currentChatUserId;

    public long id;
    public int userId;
    public int groupId;
    public String nickName;
    public String avatar_url;
    public long updatedAt;
    public String ext;
    public boolean top;
    public int unreadCount;

    private ExtInfo extInfo;

    private static SQLiteDatabase db() {
        return DaoManager.instance().getDatabase();
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setExt(String ext) {
        this.ext = ext;
        // Drops the cached object so the next getExtInfo parses the new text. Without this,
        // extInfoToJsonString would write the old object over it.
        this.extInfo = null;
    }

    /**
     * The ext column read as ExtInfo; the same object until setExt, so changes to it are kept by
     * extInfoToJsonString.
     */
    public ExtInfo getExtInfo() {
        if (extInfo == null) {
            // Empty text, or null from parseObject, falls back to a blank ExtInfo.
            extInfo = TextUtils.isEmpty(ext) ? null : JsonUtil.parseObject(ext, ExtInfo.class);
            if (extInfo == null) extInfo = new ExtInfo();
        }
        return extInfo;
    }

    /**
     * Writes the ExtInfo back into the ext column (saved by the next update) and returns it.
     */
    public String extInfoToJsonString() {
        // Only the field changes here; the database gets it on the next create or update.
        ext = getExtInfo().toJsonString();
        return ext;
    }

    public boolean isTop() {
        return top;
    }

    /**
     * Pins or unpins the chat, saved at once.
     */
    public void setToTop(boolean top) {
        this.top = top;
        SQLiteDatabase db = db();
        // An unsaved row (id 0) changes only in memory. A later create writes the value with the
        // rest.
        if (db != null && id > 0) {
            ContentValues values = new ContentValues();
            values.put("is_top", top ? 1 : 0);
            db.update("chat_list", values, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Every column but id, so update rewrites the whole row from memory, including is_top and
     * unread_count.
     */
    private ContentValues values() {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("group_id", groupId);
        values.put("nickname", nickName);
        values.put("avatar_url", avatar_url);
        values.put("updated_at", updatedAt);
        values.put("ext", ext);
        values.put("is_top", top ? 1 : 0);
        values.put("unread_count", unreadCount);
        return values;
    }

    /**
     * Adds the row; false when no store is open.
     */
    public boolean create() {
        SQLiteDatabase db = db();
        if (db == null) return false;
        if (userId == 0 && groupId < 0) {
            // A group row saved with only its group id gets the positive number as user id. For
            // example, group id -3 gives user id 3, which findByUserId(3) finds.
            userId = -groupId;
        }
        // insert returns -1 on failure, so id stays below 1 and update then refuses the row.
        id = db.insert("chat_list", null, values());
        return id > 0;
    }

    /**
     * Saves the row's fields; false when no store is open or the row was never created.
     */
    public boolean update() {
        SQLiteDatabase db = db();
        if (db == null || id <= 0) return false;
        return db.update("chat_list", values(), "id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    private static ChatListDM read(Cursor c) {
        ChatListDM dm = new ChatListDM();
        dm.id = c.getLong(c.getColumnIndexOrThrow("id"));
        dm.userId = c.getInt(c.getColumnIndexOrThrow("user_id"));
        dm.groupId = c.getInt(c.getColumnIndexOrThrow("group_id"));
        dm.nickName = c.getString(c.getColumnIndexOrThrow("nickname"));
        dm.avatar_url = c.getString(c.getColumnIndexOrThrow("avatar_url"));
        dm.updatedAt = c.getLong(c.getColumnIndexOrThrow("updated_at"));
        dm.ext = c.getString(c.getColumnIndexOrThrow("ext"));
        dm.top = c.getInt(c.getColumnIndexOrThrow("is_top")) != 0;
        dm.unreadCount = c.getInt(c.getColumnIndexOrThrow("unread_count"));
        return dm;
    }

    /**
     * The chat with the given user (or group number), or null.
     */
    public static ChatListDM findByUserId(int userId) {
        SQLiteDatabase db = db();
        if (db == null) return null;
        // If one user has several rows, the oldest one (lowest id) is taken.
        Cursor c = db.rawQuery("SELECT * FROM chat_list WHERE user_id = ? ORDER BY id LIMIT 1", new String[]{String.valueOf(userId)});
        try {
            return c.moveToFirst() ? read(c) : null;
        } finally {
            c.close();
        }
    }

    public static ChatListDM getFamilyChatList() {
        return findByUserId(FAMILY_CHAT_USER_ID);
    }

    public static ChatListDM getFamilyTourist() {
        return findByUserId(FAMILY_TOURIST_USER_ID);
    }

    public static void deleteByUserId(int userId) {
        SQLiteDatabase db = db();
        if (db == null) return;
        // Removes every row for that user or group number, duplicates included.
        db.delete("chat_list", "user_id = ?", new String[]{String.valueOf(userId)});
    }

    public static int getCurrentChatUserId() {
        return currentChatUserId;
    }

    /**
     * Unread messages over all chats.
     */
    public static int getTotalUnReadCount() {
        SQLiteDatabase db = db();
        if (db == null) return 0;
        // SUM over no rows is NULL; COALESCE turns that into 0.
        Cursor c = db.rawQuery("SELECT COALESCE(SUM(unread_count), 0) FROM chat_list", null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }
}
