package com.bravatro.assemble.activity;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;

import api.ApiFactory;
import app.presenter.ConfigPresenter;
import views.ConfigView;
import app.router.RouteTargetActivity;

/**
 * The login screen. A successful login (or account restore) signs the user in and goes to the
 * main screen.
 */
public class LoginActivity extends RouteTargetActivity implements ConfigView {

    /**
     * The signed-in user's client config is fetched again before the main screen opens.
     */
    public void onLoginSuccess(User user) {
        // The user is stored first, then its config is loaded. The main screen opens only in
        // onConfigLoaded.
        RuntimeData.getInstance().setUser(user);
        new ConfigPresenter(this).loadConfig(user);
    }

    @Override
    public void onConfigLoaded(User user) {
        ApiFactory.getRegisteredApi().openMainScreen(false, null, null, null);
        // Finishing keeps Back from returning to login.
        finish();
    }
}
