/*
 * Sends the follow, black-list, like and greeting requests for a list of dynamics and passes each
 * confirmed change to the abstract hooks, which the subclass uses to update and redraw its list.
 * Follow and black-list choose between two server calls from the user's current flags, and report
 * the flipped flag only when the server answers with error 0. Likes copy the server's count and
 * state into the dynamic before the hook runs. Every request uses a RequestDataCallback bound to
 * this presenter, and only results that checkCallbackData accepts go any further.
 */
package dynamiclist;

import api.ApiFactory;

import app.presenter.BasePresenter;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;

/**
 * What a screen showing dynamics does to one: like or unlike it, greet its author, and follow,
 * unfollow, black-list or release its author.
 */
public abstract class AuthorPresenter extends BasePresenter {

    /** The author's follow or black-list state changed on the server. */
    public abstract void onAuthorChanged(int userId, boolean following, boolean blacking);

    /** The dynamic's like state and count are the server's now. */
    public abstract void onLikeChanged(Dynamic dynamic, int position);

    /** The greeting to the dynamic's author went out. */
    public abstract void onAccosted(int position);

    /**
     * The user is captured here, so the callback flips the flags as they stood when the request
     * was made.
     */
    public void changeFollow(final User user) {
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>(false, false, this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkCallbackData(result, true)) {
                    // The server's reason is shown before the error check, so it appears on
                    // success as well as on failure.
                    getView().showToast(result.getError_reason());
                    if (result.getError() == 0) {
                        // Only following flips and black-listing passes through unchanged; for
                        // example, a followed user comes back with following false.
                        onAuthorChanged(user.getId(), !user.isFollowing(), user.isBlacking());
                    }
                }
            }
        };
        // Unfollowing takes the id as a string and following takes it as an int.
        if (user.isFollowing()) {
            ApiFactory.getUserApi().unfollowUser(String.valueOf(user.getId()), callback);
        } else {
            ApiFactory.getUserApi().followUser(user.getId(), callback);
        }
    }

    /**
     * Follows the same pattern as changeFollow, but for the black-list.
     */
    public void changeBlack(final User user) {
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>(false, false, this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkCallbackData(result, true)) {
                    getView().showToast(result.getError_reason());
                    if (result.getError() == 0) {
                        // Only blacking flips and following passes through unchanged.
                        onAuthorChanged(user.getId(), user.isFollowing(), !user.isBlacking());
                    }
                }
            }
        };
        if (user.isBlacking()) {
            ApiFactory.getUserApi().removeFromBlacklist(user.getId(), callback);
        } else {
            ApiFactory.getUserApi().addToBlacklist(String.valueOf(user.getId()), callback);
        }
    }

    /** Likes the dynamic, or takes the like back when it is liked already. */
    public void toggleLike(final Dynamic dynamic, final int position) {
        // A null dynamic, which getDynamic gives for a position out of range, sends nothing.
        if (dynamic == null) return;
        HTTPCaller.Instance().post(Dynamic.class, "/api/dynamics/like", HTTPCaller.params("id", String.valueOf(dynamic.getId())),
                new RequestDataCallback<Dynamic>(false, false, this) {
                    @Override
                    public void dataCallback(Dynamic result) {
                        if (checkCallbackData(result, true)) {
                            if (result.getError() == 0) {
                                // The server's count and state are written into the caller's
                                // object, so the list row already holds them when onLikeChanged
                                // runs.
                                dynamic.setLike_num(result.getLike_num());
                                dynamic.setIs_like(result.isIs_like());
                                onLikeChanged(dynamic, position);
                            } else {
                                // Unlike follow and black-list, the reason is shown here only on
                                // failure.
                                getView().showToast(result.getError_reason());
                            }
                        }
                    }
                });
    }

    /** Greets the dynamic's author (the same greeting as from the user lists). */
    public void accost(Dynamic dynamic, final int position) {
        if (dynamic == null) return;
        // The greeting is the chat action "accost" sent to the author's id, with the other
        // arguments empty.
        ApiFactory.getChatApi().sendChatAction(String.valueOf(dynamic.getUser().getId()), "", "accost", "",
                new RequestDataCallback<BaseProtocol>(false, false, this) {
                    @Override
                    public void dataCallback(BaseProtocol result) {
                        if (checkCallbackData(result, true)) {
                            if (result.getError() == 0) {
                                onAccosted(position);
                            } else {
                                getView().showToast(result.getError_reason());
                            }
                        }
                    }
                });
    }
}
