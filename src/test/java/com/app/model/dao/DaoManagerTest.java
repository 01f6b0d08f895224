/*
 * Tests the per-user chat list store. DaoManager.open switches the shared store to the named
 * user's database, and ChatListDM rows created there are read back through its static queries.
 */
package com.app.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.model.dao.bean.ChatListDM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoManagerTest {

    static void open(String user) {
        DaoManager.instance().open(RuntimeEnvironment.getApplication(), user, null);
    }

    static ChatListDM chat(int userId, int groupId, int unread) {
        ChatListDM chat = new ChatListDM();
        chat.userId = userId;
        chat.setGroupId(groupId);
        chat.unreadCount = unread;
        // create reports whether the row was stored; a failed insert stops the test here.
        assertTrue(chat.create());
        return chat;
    }

    @Test
    public void aFamilyChatIsStoredUnderItsGroupNumberWithItsSettings() {
        open("dao-a-" + System.nanoTime());
        ChatListDM family = chat(0, -3, 2);
        family.getExtInfo().setFamily_id(7);
        family.getExtInfo().setDontDisturb(true);
        // Serialises the changed ext info before update so the stored row carries it, as the
        // family_id and don't-disturb reads below check.
        family.extInfoToJsonString();
        assertTrue(family.update());
        family.setToTop(true);

        ChatListDM found = ChatListDM.getFamilyChatList();
        assertEquals(-3, found.groupId);
        assertEquals(7, found.getExtInfo().getFamily_id());
        assertTrue(found.getExtInfo().isDontDisturb());
        assertTrue(found.isTop());
    }

    @Test
    public void eachUserHasTheirOwnStoreOfChatsAndUnreadCounts() {
        String first = "dao-b-" + System.nanoTime();
        open(first);
        chat(1002, 0, 3);
        chat(0, -4, 2);
        // Unread counts add up across chats: 3 + 2 = 5.
        assertEquals(5, ChatListDM.getTotalUnReadCount());

        // Another user's store has none of the first user's chats.
        open(first + "-other");
        assertNull(ChatListDM.findByUserId(1002));
        assertEquals(0, ChatListDM.getTotalUnReadCount());

        open(first);
        // Deleting user id 4 removes the chat created with group -4, so unread falls from 5 to 3
        // and getFamilyTourist finds nothing.
        ChatListDM.deleteByUserId(4);
        assertNull(ChatListDM.getFamilyTourist());
        assertEquals(3, ChatListDM.getTotalUnReadCount());
        assertEquals(1002, ChatListDM.findByUserId(1002).userId);
    }
}
