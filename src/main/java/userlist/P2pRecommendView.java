package userlist;

import base.BaseView;

/**
 * A recommend grid page: told when its list changed (true when it is empty) and when a user is
 * tapped.
 */
public interface P2pRecommendView extends BaseView {
    void onUserListLoaded(boolean empty);

    /**
     * position indexes the presenter's user list as it was bound.
     */
    void onItemClick(int position);
}
