/*
 * Holds the user list behind the main carousel. It seeds the list from a cached entry, fetches
 * later pages under a loading guard, and appends each new page to both its own list and that
 * cached entry. On top of paging, it follows users, opens a call dialog for invitations and keeps
 * a list of selected users. Socket "dialog" events that carry a call also open the view's dialog.
 * loadCache sets the key, the api url and the first users, so it must run before paging or
 * lookups.
 */
package garvavex;

import api.ApiFactory;
import api.UserApi;
import api.UserListApi;

import android.os.Handler;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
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
import manager.UserManager;
import network.NetworkUtil;

public class GarvaVexPresenter extends BasePresenter implements StatusCallback {

    public GarvaVexView view;
    public boolean loading = false;
    public UserListApi userModel;
    public UserApi followModel;
    public UserListP userList;
    public String apiUrl = "";//api接口地址
    public String cacheKey;
    public List<User> users;/*现有的用户列表*/
    /**
     * addSelectedUser fills this list and isSelected reads it; no method here removes entries.
     */
    public List<User> selectedUsers;


    public GarvaVexPresenter(GarvaVexView view) {
        this.view = view;
        this.userModel = ApiFactory.getSessionInfo();
        this.followModel = ApiFactory.getUserApi();
        userList = new UserListP();
        users = new ArrayList<User>();
        selectedUsers = new ArrayList<>();
        SocketClient.getInstance().subscribeClass(GarvaVexPresenter.class, "dialog", false, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SocketClient.getInstance().unsubscribeClass(GarvaVexPresenter.class);
    }

    public void onEventTag(String tag) {

    }

    @Override
    public void onStatusChanged(int status) {

    }

    /*加载数据*/
    public void loadCache(String key) {
        this.cacheKey = key;
        UserListP userListP = getRouter().getUserListCache(key);
        users.addAll(userListP.getUsers());
        // users and userList's user list become one shared list until the first page response
        // replaces userList.
        userList.setUsers(users);
        userList.setTotal_page(userListP.getTotal_page());
        userList.setCurrent_page(userListP.getCurrent_page());
        userList.setSelectIndex(userListP.getSelectIndex());
        apiUrl = userListP.getApiUrl();
    }

    public boolean isFirstLaunch() {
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
        if (loading) {
            return;
        }
        // With no more pages, nothing is fetched, but the view still gets requestDataFinish so its
        // loading indicator stops.
        if (userList.isLastPaged()) {
            scheduleFinishLoading();
            return;
        }
        loading = true;
        userModel.fetchNextPage(apiUrl, userList, listCallback);
    }

    public RequestDataCallback<UserListP> listCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP userListP) {
            view.requestDataFinish();
            loading = false;
            if (checkCallbackData(userListP, true)) {
                if (userListP.getError() == 0) {
                    // The response replaces the paging state sent with the next fetch, and
                    // appendToCache copies its page counts, so this assignment must come first.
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
        // users must not be empty, because position % 0 throws ArithmeticException. With 4 users,
        // position 9 returns users.get(1).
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
    public void onClose() {
        view.close();
    }

    public void followUser(int position) {
        // getUser wraps the raw adapter position, and the same raw position goes to markFollowed
        // on success.
        followModel.followUser(getUser(position).getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                if (checkCallbackData(protocol, true)) {
                    if (protocol.getError() == 0) {
                        view.markFollowed(position);
                    }
                    // Once the callback check passes, the server's reason is toasted for success
                    // and error alike.
                    view.showToast(protocol.getError_reason());
                }
            }
        });
    }


    /*开启私聊*/
    public void openPrivateChat(int position) {
        view.openPrivateChat(position);
    }


    /*邀请用户聊天*/
    public void inviteUser(int position) {
        // Guests and repeated quick taps return before the dialog opens or the call starts.
        if (UserManager.getInstance().isGuest()) {
            return;
        }
        if (NetworkUtil.isFastClick()) {
            return;
        }
        view.showDialog();
        User user = getUser(position);
        callUser(user);
    }


    public void callUser(User user) {
        ApiFactory.getRegisteredApi().showCallDialog(user, "video", "video_dating");
    }

    public void addSelectedUser(User user) {
        selectedUsers.add(user);
    }

    public boolean isSelected(User user) {
        // Lookup goes through List.contains, so it relies on User.equals; addSelectedUser does not
        // prevent duplicates.
        return selectedUsers.contains(user);
    }

    @Override
    public void onMessages(String event, List objs) {
        if (event.equals("dialog")) {
            if (objs != null && objs.size() > 0) {
                // Only the first object of the event is examined, and a call opens the same dialog
                // that inviteUser shows.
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
        // The cached entry is changed in place, so later readers of this key see the appended
        // users and the new page counts.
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
