/*
 * Sends the paged user lists and feeds of the signed-in session, each method as one GET through
 * the shared HTTPCaller with the caller's callback passed straight on. Paged user lists take their
 * page number from UserApiImpl.nextPage, so a list that is null or has no users asks for "1", and
 * a list that already has pages asks for the one after. The class keeps no state between calls.
 */
package apiimpl;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import api.UserListApi;

import static com.app.model.net.HTTPCaller.params;

/**
 * The user lists of the signed-in session (UserListApi over HTTP); the app core hands it out.
 */
public class SessionInfo implements UserListApi {

    /**
     * Looks up HTTPCaller's shared instance on each request instead of keeping it in a field.
     */
    private HTTPCaller http() {
        return HTTPCaller.Instance();
    }

    @Override
    public void fetchFriends(UserListP protocol, RequestDataCallback<UserListP> callback) {
        // The page value comes from the list passed in, so pass null or a list without users to
        // reload from page 1. Pass the list already shown to get the next page.
        http().get(UserListP.class, "/api/follows", params("page", UserApiImpl.nextPage(protocol)), callback);
    }

    @Override
    public void fetchUserList(RequestDataCallback<UserListP> callback) {
        http().get(UserListP.class, "/api/users", null, callback);
    }

    @Override
    public void fetchUser(String userId, RequestDataCallback<User> callback) {
        http().get(User.class, "/api/users/detail", params("user_id", userId), callback);
    }

    @Override
    public void fetchBlacklist(UserListP protocol, RequestDataCallback<UserListP> callback) {
        http().get(UserListP.class, "/api/blacklists", params("page", UserApiImpl.nextPage(protocol)), callback);
    }

    /**
     * The next page of a user list from the API address that gave its first page (the list's
     * api_url).
     */
    @Override
    public void fetchNextPage(String apiUrl, UserListP protocol, RequestDataCallback<UserListP> callback) {
        // apiUrl is used as the request path exactly as given. The page follows the same nextPage
        // rule as the fixed-path lists.
        http().get(UserListP.class, apiUrl, params("page", UserApiImpl.nextPage(protocol)), callback);
    }

    @Override
    public void fetchDynamics(RequestDataCallback<DynamicListP> callback) {
        http().get(DynamicListP.class, "/api/dynamics", null, callback);
    }

    @Override
    public void fetchFollowers(UserListP protocol, RequestDataCallback<UserListP> callback) {
        http().get(UserListP.class, "/api/follows", params("page", UserApiImpl.nextPage(protocol)), callback);
    }

    @Override
    public void fetchFans(UserListP protocol, RequestDataCallback<UserListP> callback) {
        http().get(UserListP.class, "/api/follows/fans", params("page", UserApiImpl.nextPage(protocol)), callback);
    }

    @Override
    public void fetchDynamicPage(String id, DynamicListP protocol, RequestDataCallback<DynamicListP> callback) {
        // Only the user id goes with this request. The feed comes from the per-user dynamics path.
        http().get(DynamicListP.class, "/api/dynamics/user", params("user_id", id), callback);
    }

    @Override
    public void fetchRecommendedUsers(RequestDataCallback<UserListP> callback) {
        http().get(UserListP.class, "/api/users/recommend", null, callback);
    }
}
