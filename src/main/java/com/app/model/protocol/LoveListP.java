package com.app.model.protocol;

import com.app.model.protocol.bean.Love;
import java.util.List;

/**
 * One page of the love ranking; current_page of total_page.
 */
public class LoveListP extends BaseProtocol {
    public List<Love> users;
    public int current_page;
    public int total_page;

    public List<Love> getUsers() {
        return users;
    }

    public void setUsers(List<Love> users) {
        this.users = users;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public boolean isLastPaged() {
        return current_page >= total_page;
    }
}
