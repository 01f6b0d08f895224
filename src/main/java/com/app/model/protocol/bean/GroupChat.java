/*
 * Carries a single int id on top of what BaseProtocol declares.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class GroupChat extends BaseProtocol {
    public int id;

    public int getId() {
        return id;
    }
}
