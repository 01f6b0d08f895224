package com.app.activity;

import app.router.RouteTargetActivity;

/**
 * A user policy (agreement) page: opened with the policy's id.
 */
public class UserPolicyActivity extends RouteTargetActivity {
}
