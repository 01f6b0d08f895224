package dynamiclist;

import app.presenter.BasePresenter;

import base.BaseView;

/**
 * Reporting a user and opening their profile, through the app's navigator.
 */
public class ReportPresenter extends BasePresenter {
    public BaseView view;

    /**
     * Given the list screen's view, so its toasts and progress go to the same screen.
     */
    public ReportPresenter(BaseView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /** Opens the report screen for the user. */
    public void toReport(int userId) {
        getRouter().openReport(userId);
    }

    public void toUserDetail(int userId) {
        getRouter().openUserDetail(userId);
    }
}
