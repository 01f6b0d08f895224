package presenterbase;

import base.BaseView;

import app.presenter.PresenterBase;

/**
 * Minimal presenter that only hands a PresenterView to the base class.
 */
public class ViewPresenter extends PresenterBase {

    public PresenterView view;

    public ViewPresenter(PresenterView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
