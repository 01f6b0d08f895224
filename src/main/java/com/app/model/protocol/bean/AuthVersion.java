package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * Whether the user is in a district where the audit build applies.
 */
public class AuthVersion extends BaseProtocol {
    /**
     * ClientConfigP extends this class, so a stored config reads back as this type.
     */
    public boolean is_auth_block_district;

    public boolean isIs_auth_block_district() {
        return is_auth_block_district;
    }
}
