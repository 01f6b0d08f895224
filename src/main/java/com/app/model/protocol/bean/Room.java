package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A live room, named by its host's user id.
 */
public class Room extends BaseProtocol {
    /**
     * The room is keyed by its host's id; User.toRoom fills only this field.
     */
    public int user_id;

    public int getUser_id() {
        return user_id;
    }
}
