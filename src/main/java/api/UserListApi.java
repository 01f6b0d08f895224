package api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

/**
 * Each call delivers its result through the callback rather than a return value, so callers must
 * handle the outcome asynchronously.
 */
public interface UserListApi {
    void fetchFriends(UserListP protocol, RequestDataCallback<UserListP> callback);

    void fetchUserList(RequestDataCallback<UserListP> callback);

    void fetchUser(String userId, RequestDataCallback<User> callback);

    /**
     * The protocol argument has the same type as the callback result, so one page's response can
     * be passed back in for the next call.
     */
    void fetchBlacklist(UserListP protocol, RequestDataCallback<UserListP> callback);

    /**
     * The search key is passed separately from the protocol, so the same protocol type serves both
     * search and plain listing.
     */
    void searchUsers(String key, UserListP protocol, RequestDataCallback<UserListP> callback);

    void fetchDynamics(RequestDataCallback<DynamicListP> callback);

    void fetchFollowers(UserListP protocol, RequestDataCallback<UserListP> callback);

    void fetchFans(UserListP protocol, RequestDataCallback<UserListP> callback);

    void fetchDynamicPage(String id, DynamicListP protocol, RequestDataCallback<DynamicListP> callback);

    void fetchRecommendedUsers(RequestDataCallback<UserListP> callback);
}
