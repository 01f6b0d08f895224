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
     * The next page of a user list from the API address that gave its first page, so the same
     * protocol type serves every such list.
     */
    void fetchNextPage(String apiUrl, UserListP protocol, RequestDataCallback<UserListP> callback);

    void fetchDynamics(RequestDataCallback<DynamicListP> callback);

    void fetchFollowers(UserListP protocol, RequestDataCallback<UserListP> callback);

    void fetchFans(UserListP protocol, RequestDataCallback<UserListP> callback);

    void fetchDynamicPage(String id, DynamicListP protocol, RequestDataCallback<DynamicListP> callback);

    void fetchRecommendedUsers(RequestDataCallback<UserListP> callback);
}
