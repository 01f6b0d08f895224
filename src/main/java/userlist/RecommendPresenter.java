package userlist;

import api.ApiFactory;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

import base.BaseView;

/**
 * The users of the home page's recommend list, and the greeting sent to one of them.
 */
public class RecommendPresenter extends UserPagePresenter {
    public RecommendView view;

    public RecommendPresenter(RecommendView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onListChanged() {
        // Runs after every load, failed ones too, so the view always hears that a load ended; the
        // flag is true whenever no user is held.
        view.onUserListLoaded(users.isEmpty());
        // Tabs are passed on only when the kept page has them; a page without tabs leaves the
        // view's tabs as they were.
        if (userListP.getTabs() != null) {
            view.onTabsLoaded(userListP.getTabs());
        }
    }

    /** Men see the list as a two-column grid of covers, women as a single column. */
    public boolean isGridMode() {
        User user = getCurrentUser();
        return user != null && user.isMan();
    }

    /** Greets the user at the position; on success the row plays its greeting. */
    public void accost(final int position) {
        User user = getUser(position);
        // A position outside the list sends nothing.
        if (user == null) return;
        ApiFactory.getChatApi().sendChatAction("" + user.getId(), "", "accost", "", new RequestDataCallback<BaseProtocol>(false, false, this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                // A non-zero error code shows the server's reason instead of the greeting, for
                // example when this user was already greeted.
                if (checkCallbackData(result, true)) {
                    if (result.getError() == 0) {
                        view.playAccostAnimation(true, position);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }
}
