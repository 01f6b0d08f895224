package com.app.model.protocol;

import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import java.util.List;

/**
 * One page of users (current_page of total_page), with the tabs to show; apiUrl and selectIndex
 * remember where the list came from.
 */
public class UserListP extends PageProtocol {
    /**
     * setUsers replaces this page's users; merging pages together is up to the caller.
     */
    public List<User> users;
    public List<TabMenu> tabs;
    /**
     * expired_at has both a getter and a setter, so the client may overwrite the value the server
     * sent.
     */
    public long expired_at;
    public int selectIndex;
    /**
     * apiUrl and selectIndex have setters and can be filled in after parsing, because they record
     * the request rather than the reply.
     */
    public String apiUrl;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public List<TabMenu> getTabs() {
        return tabs;
    }

    public long getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(long expired_at) {
        this.expired_at = expired_at;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }
}
