package groupmember;

import app.presenter.BasePresenter;
import base.BaseView;

/**
 * The group members screen's presenter (named so by its callers): the screen asks it for the
 * signed-in user, whose sex chooses the page it opens on; its pages check their answers with it.
 */
public class BaseRouterActivity extends BasePresenter {
    public GroupMembersView view;

    public BaseRouterActivity(GroupMembersView view) {
        this.view = view;
    }

    /**
     * Returns the members screen given at construction, so the base presenter reports to it.
     */
    @Override
    public BaseView getView() {
        return view;
    }
}
