/*
 * Holds the user list behind the auth carousel. It seeds the list from a cached entry, fetches
 * further pages on demand, and appends each page both to its own list and to the cached entry
 * under the same key. Paging state lives in userList, which each successful response replaces,
 * while users only grows. Socket "dialog" events that are calls open the view's dialog. loadCache
 * must run before loadMore or getUser, since it sets the key, the api url and the first users.
 */
package garvavex;

import api.ApiFactory;
import api.UserListApi;

import android.os.Handler;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

import java.util.ArrayList;
import java.util.List;

import app.presenter.BasePresenter;
import app.socket.SocketClient;
import app.socket.StatusCallback;
import base.BaseView;

/**
 * Same paging, cache and dialog logic as GarvaVexPresenter, without follow, invite or
 * selection. It shares the same first-launch preference key, so both screens read and clear one
 * flag.
 */
public class AuthGarvaVexPresenter extends BasePresenter implements StatusCallback {

    public AuthGarvaVexView view;
    public boolean loading = false;
    public UserListApi userModel;
    public UserListP userList;
    public String apiUrl = "";//api接口地址
    public String cacheKey;
    public List<User> users;/*现有的用户列表*/


    public AuthGarvaVexPresenter(AuthGarvaVexView view) {
        this.view = view;
        this.userModel = ApiFactory.getSessionInfo();
        userList = new UserListP();
        users = new ArrayList<User>();
        // The subscription is keyed by this class, and onDestroy removes it by the same key.
        SocketClient.getInstance().subscribeClass(AuthGarvaVexPresenter.class, "dialog", false, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SocketClient.getInstance().unsubscribeClass(AuthGarvaVexPresenter.class);
    }

    @Override
    public void onStatusChanged(int status) {

    }

    /*加载数据*/
    public void loadCache(String key) {
        this.cacheKey = key;
        // The cache entry is read without a null check here, so one must exist for the key before
        // this runs.
        UserListP userListP = getRouter().getUserListCache(key);
        users.addAll(userListP.getUsers());
        // After this, userList and users refer to the same list until the first page response
        // replaces userList.
        userList.setUsers(users);
        userList.setTotal_page(userListP.getTotal_page());
        userList.setCurrent_page(userListP.getCurrent_page());
        userList.setSelectIndex(userListP.getSelectIndex());
        apiUrl = userListP.getApiUrl();
    }

    public boolean isFirstLaunch() {
        // This key is also used by GarvaVexPresenter, so finishing either screen's first
        // launch clears it for both.
        return SPManager.getInstance().getBoolean("garvavex_list_first", true);
    }

    public void markFirstLaunchDone() {
        SPManager.getInstance().putBoolean("garvavex_list_first", false);
    }

    /*打开用户资料页面*/
    public void openProfile(int position) {
        view.openProfile(position);
    }

    /*************************************************************************************************数据加载**************************************************************************************************************/

    public UserListP getUserList() {
        return userList;
    }

    /*加载更多*/
    public void loadMore() {
        // The flag keeps a second request from starting while one is in flight; listCallback
        // clears it.
        if (loading) {
            return;
        }
        if (userList.isLastPaged()) {
            // On the last page no request is made, but the view still gets requestDataFinish so
            // its loading state ends.
            scheduleFinishLoading();
            return;
        }
        loading = true;
        userModel.fetchNextPage(apiUrl, userList, listCallback);
    }

    public RequestDataCallback<UserListP> listCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP userListP) {
            // Finishing and clearing the flag come first, so they happen whether or not the
            // response then passes the checks.
            view.requestDataFinish();
            loading = false;
            if (checkCallbackData(userListP, true)) {
                if (userListP.getError() == 0) {
                    // The response becomes the paging state that the next fetchNextPage call
                    // sends, and appendToCache reads its page counts, so this assignment has to
                    // come before that call.
                    userList = userListP;
                    if (userListP.getUsers() != null) {
                        users.addAll(userListP.getUsers());
                        appendToCache(userListP.getUsers());
                    }
                    view.showEmpty(users.isEmpty());
                } else {
                    view.showToast(userListP.getError_reason());
                }
            }
        }
    };


    /*列表无限循环，按位置取模*/
    public User getUser(int position) {
        return users.get(position % users.size());
    }

    public List<User> getUsers() {
        return users;
    }

    public boolean isLastPage() {
        return userList == null ? true : userList.isLastPaged();
    }

    public void scheduleFinishLoading() {
        /*延迟200毫秒更新控件状态*/
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    /*关闭页面*/
    public void close() {
        view.close();
    }

    /*开启私聊*/
    public void openPrivateChat(int position) {
        view.openPrivateChat(position);
    }


    @Override
    public void onMessages(String event, List objs) {
        if (event.equals("dialog")) {
            if (objs != null && objs.size() > 0) {
                AgoraDialog agoraDialog = (AgoraDialog) objs.get(0);
                if (agoraDialog.isCall()) {
                    view.showDialog();
                }
            }
        }
    }

    /*更新列表*/
    public final void appendToCache(List<User> users) {
        UserListP temp = getRouter().getUserListCache(cacheKey);
        if (temp == null) {
            return;
        }
        temp.getUsers().addAll(users);
        temp.setExpired_at(userList.getExpired_at());
        temp.setCurrent_page(userList.getCurrent_page());
        temp.setTotal_page(userList.getTotal_page());
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
