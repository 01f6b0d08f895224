package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * The answer to receiving an air drop: content says what was received.
 */
public class AirDrop extends BaseProtocol {
    /**
     * The only field; what was received is told in this text.
     */
    public String content;

    public String getContent() {
        return content;
    }
}
