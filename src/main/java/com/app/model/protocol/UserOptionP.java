package com.app.model.protocol;

/**
 * The user options a settings screen edits.
 */
public class UserOptionP extends BaseProtocol {
    /**
     * Only nickname is declared here; it has a setter but no getter.
     */
    public String nickname;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
