package userlist;

import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;

import base.BaseView;

import java.util.List;

/**
 * The home page's recommend list: told when its list changed (true when it is empty), when a user
 * was greeted (play the greeting on that row) and when a user is tapped.
 */
public interface RecommendView extends BaseView {
    /**
     * empty is true when the list holds no user after the change, a failed load included.
     */
    void onUserListLoaded(boolean empty);

    void playAccostAnimation(boolean success, int position);

    void onUserClick(User user);

    /**
     * Called only with a non-null tab list.
     */
    void onTabsLoaded(List<TabMenu> tabs);
}
