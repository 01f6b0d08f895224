package com.bravatro.assemble.activity;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;

import api.ApiFactory;
import app.router.RouteTargetActivity;

/**
 * The phone-number login screen. A successful login (or account restore) signs the user in and goes to the
 * main screen.
 */
public class PhoneLoginActivity extends RouteTargetActivity {

    public void onLoginSuccess(User user) {
        RuntimeData.getInstance().setUser(user);
        // Opens the main screen at once, without the config reload LoginActivity does first.
        ApiFactory.getRegisteredApi().openMainScreen(false, null, null, null);
        finish();
    }
}
