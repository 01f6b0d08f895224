package com.app.model.protocol;

import com.app.model.protocol.bean.AirDropUser;
import java.util.List;

/**
 * One page of air-drop receivers; isLastPaged tells when no later page follows.
 */
public class AirDropListP extends PageProtocol {
    public List<AirDropUser> users;

    public List<AirDropUser> getUsers() {
        return users;
    }
}
