/*
 * Reports each list change to its P2pRecommendView, passing true when the user list is empty.
 */
package userlist;

import base.BaseView;

/**
 * The users of one recommend grid page.
 */
public class P2pRecommendPresenter extends UserPagePresenter {
    public P2pRecommendView view;

    public P2pRecommendPresenter(P2pRecommendView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onListChanged() {
        view.onUserListLoaded(users.isEmpty());
    }
}
