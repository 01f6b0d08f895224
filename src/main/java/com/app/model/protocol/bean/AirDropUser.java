package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * A user who received an air drop, and how much.
 */
public class AirDropUser implements Serializable {
    /**
     * id and avatar_url have no getters; read them as public fields.
     */
    public int id;
    public String nickname;
    public String avatar_url;
    public int amount;

    public String getNickname() {
        return nickname;
    }

    public int getAmount() {
        return amount;
    }
}
