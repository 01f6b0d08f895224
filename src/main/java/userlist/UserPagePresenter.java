package userlist;

import android.text.TextUtils;

import api.ApiFactory;
import api.UserListApi;
import app.presenter.BasePresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged user list read from one API address: the first page replaces the list, later pages are
 * added to it, and a list kept elsewhere (a cache or a snapshot) can be put in its place.
 */
public abstract class UserPagePresenter extends BasePresenter {
    /** The address a list reads when its tab gives none. */
    public static final String DEFAULT_API_URL = "/api/user_search/video_category/1";

    public UserListApi userListApi = ApiFactory.getSessionInfo();
    public String apiUrl = DEFAULT_API_URL;
    public UserListP userListP = new UserListP();
    public List<User> users = new ArrayList<>();
    public boolean loading = false;

    /** Tells the view that the list changed (or a load ended). */
    public abstract void onListChanged();

    /**
     * A null or empty address is ignored, so the list keeps the one it had (DEFAULT_API_URL at
     * first).
     */
    public void setApiUrl(String apiUrl) {
        if (!TextUtils.isEmpty(apiUrl)) {
            this.apiUrl = apiUrl;
        }
    }

    public void loadFirstPage() {
        load(null);
    }

    /**
     * Past the last page no request is made, but the view is still told, as if a load had ended.
     */
    public void loadNextPage() {
        if (userListP.isLastPaged()) {
            onListChanged();
            return;
        }
        load(userListP);
    }

    /**
     * page is the last page kept, or null to ask for the first.
     */
    private void load(final UserListP page) {
        // Stays true until the answer arrives; needsRefresh reports false meanwhile.
        loading = true;
        userListApi.fetchNextPage(apiUrl, page, new RequestDataCallback<UserListP>(false, false, this) {
            @Override
            public void dataCallback(UserListP result) {
                loading = false;
                if (checkCallbackData(result, true)) {
                    if (result.getError() == 0) {
                        // The list is cleared only once a first page has arrived, so a failed
                        // reload leaves the old users on screen.
                        if (page == null) {
                            users.clear();
                        }
                        if (result.getUsers() != null) {
                            users.addAll(result.getUsers());
                        }
                        // The kept page shares this one list, so getUserListP().getUsers() holds
                        // every page loaded so far, not only this one.
                        result.setUsers(users);
                        // Recorded so that a page saved now and later handed to setUserListData
                        // pages on from this address.
                        result.setApiUrl(apiUrl);
                        userListP = result;
                    } else {
                        getView().showToast(result.getError_reason());
                    }
                }
                // Called on errors too, so the view always learns that the load ended.
                onListChanged();
            }
        });
    }

    /**
     * Shows a list kept elsewhere (a cache or a snapshot) in place of the loaded one, paging on from
     * its address when it has one.
     */
    public void setUserListData(UserListP data) {
        // A snapshot without an address keeps the current one.
        setApiUrl(data.getApiUrl());
        users.clear();
        if (data.getUsers() != null) {
            users.addAll(data.getUsers());
        }
        // As in load, the kept page and users become one list; the list data carried is only
        // copied from.
        data.setUsers(users);
        userListP = data;
        onListChanged();
    }

    /** True when the list shown has passed the expiry time the server gave it. */
    public boolean needsRefresh() {
        // The expiry is in seconds, hence the division: expired_at 1000 is reached at 1000000 ms.
        // Zero or less never expires.
        return !loading && userListP.getExpired_at() > 0
                && System.currentTimeMillis() / 1000 >= userListP.getExpired_at();
    }

    public List<User> getUsers() {
        return users;
    }

    public UserListP getUserListP() {
        return userListP;
    }

    /**
     * An out-of-range position gives null rather than throwing.
     */
    public User getUser(int position) {
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }
}
