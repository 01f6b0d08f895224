package com.app.model.protocol;

import com.app.model.protocol.bean.Chat;

import java.util.List;

/**
 * A group chat's messages, oldest first.
 */
public class GroupChatMessageListP extends BaseProtocol {
    /**
     * Extends BaseProtocol, not PageProtocol, so it carries no page numbers.
     */
    public List<Chat> chats;

    public List<Chat> getChats() {
        return chats;
    }
}
