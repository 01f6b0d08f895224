package com.app.model.protocol;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * A system chat's answer: the system account talked to, a page of messages (oldest first) and
 * whether older ones exist, or the one message just sent.
 */
public class SystemChatP extends BaseProtocol {
    public User user;
    public List<ChatMsgDM> messages;
    public boolean has_more;
    /**
     * This is distinct from messages: one sent message lands here, while a loaded page lands in
     * messages. Read whichever field this call fills.
     */
    public ChatMsgDM message;

    public User getUser() {
        return user;
    }

    public List<ChatMsgDM> getMessages() {
        return messages;
    }

    public boolean isHas_more() {
        return has_more;
    }

    public ChatMsgDM getMessage() {
        return message;
    }
}
