/*
 * Minimal presenter that holds a PresenterView, returns it from getView and has no requests of its
 * own.
 */
package presenterbase;

import base.BaseView;

import app.presenter.BasePresenter;

public class ViewPresenter extends BasePresenter {

    public PresenterView view;

    public ViewPresenter(PresenterView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
