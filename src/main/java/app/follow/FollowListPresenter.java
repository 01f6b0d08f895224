/*
 * Loads the paged list of followed users and handles follow and unfollow taps for the screen.
 * users is the accumulated list the adapter draws. userList is the paging object sent with every
 * fetch, and each successful reply replaces it. refresh clears userList's users so loadCallback
 * knows to empty users before appending, while loadMore sends the last reply back to fetch the
 * next page. Follow changes flip the flag on the User object and tell the view which row to
 * redraw.
 */
package app.follow;

import base.BaseView;

import api.ApiFactory;
import api.UserApi;

import android.os.Handler;

import app.presenter.BasePresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

public class FollowListPresenter extends BasePresenter {
    public FollowListView view;
    public UserApi userService;
    public List<User> users;
    public UserListP userList;

    public FollowListPresenter(FollowListView view) {
        this.view = view;
        users = new ArrayList<>();
        userList = new UserListP();
        userService = ApiFactory.getUserApi();
    }

    public UserListP getUserList() {
        return userList;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public User getUser(int position) {
        // Negative or out-of-range positions return null instead of throwing, and the adapter
        // checks for that null.
        if (users != null && position >= 0 && position < users.size()) {
            return users.get(position);
        }
        return null;
    }

    public RequestDataCallback<UserListP> loadCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP userListP) {
            // The view's loading state ends before the reply is checked, so it also ends when the
            // check fails.
            view.requestDataFinish();
            if (checkCallbackData(userListP, true)) {
                if (userListP.getError() == 0) {
                    // A null users list here means the request came from refresh, so the old list
                    // is dropped; a load-more reply appends instead. Example: refresh returns 20
                    // users and the list holds 20; a following page of 20 makes it 40.
                    if (userList.getUsers() == null) {
                        users.clear();
                    }
                    // The reply becomes the paging object that the next loadMore call sends.
                    userList = userListP;
                    if (userListP.getUsers() != null) {
                        users.addAll(userListP.getUsers());
                    }

                    // -1 asks the view to redraw the whole list.
                    view.onFollowChanged(users.isEmpty(), -1);
                } else
                    view.showToast(userListP.getError_reason());
            }
        }
    };

    public void refresh() {
        userList.setUsers(null);
        view.showProgress();
        userService.fetchFriends(userList, loadCallback);
    }

    public void loadMore() {
        // On the last page no request is sent, but the view's loading state still ends after a
        // short delay.
        if (userList.isLastPaged()) {
            finishRefreshDelayed();
        } else {
            userService.fetchFriends(userList, loadCallback);
        }
    }

    public List<User> getUsers() {
        return users;
    }

    public void finishRefreshDelayed() {
        // The no-argument Handler posts to the calling thread's looper, so this must run on a
        // thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public void toggleFollow(int position) {
        final User user = users.get(position);
        if (user == null) return;
        if (user.isFollowing()) {
            unfollow(position);
        } else {
            follow(position);
        }
    }

    public void follow(final int position) {
        // The reply updates the user the request was sent for, at the index that user has when it
        // arrives (-1, the whole list, once a refresh has dropped it).
        final User user = users.get(position);
        userService.followUser(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (checkCallbackData(baseProtocol, true)) {
                    // The server's reason text is toasted whenever the reply passes the check,
                    // including on success.
                    view.showToast(baseProtocol.getError_reason());
                    if (baseProtocol.getError() == 0) {
                        user.setFollowing(true);
                        view.onFollowChanged(users.isEmpty(), users.indexOf(user));
                    }
                }
            }
        });
    }

    public void unfollow(final int position) {
        final User user = users.get(position);
        // Unlike followUser, unfollowUser receives the id as a String.
        userService.unfollowUser(user.getId() + "", new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (checkCallbackData(baseProtocol, true)) {
                    // As in follow, the reason is toasted before the error code is checked.
                    view.showToast(baseProtocol.getError_reason());
                    if (baseProtocol.getError() == 0) {
                        // update model data.
                        user.setFollowing(false);
                        // notify list data refresh.
                        view.onFollowChanged(users.isEmpty(), users.indexOf(user));
                    }
                }
            }
        });
    }
}
