/*
 * Screen contract: the presenter reports list emptiness and the changed row, with -1 meaning all
 * rows.
 */
package app.follow;

import base.BaseView;

public interface FollowListView extends BaseView {
    void onFollowChanged(boolean dataEmpty, int position);
}
