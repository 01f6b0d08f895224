package com.app.model.protocol;

import com.app.model.protocol.bean.Love;
import java.util.List;

/**
 * One page of the love ranking; current_page of total_page.
 */
public class LoveListP extends PageProtocol {
    /**
     * setUsers replaces the list rather than appending a later page to it.
     */
    public List<Love> users;

    public List<Love> getUsers() {
        return users;
    }

    public void setUsers(List<Love> users) {
        this.users = users;
    }
}
