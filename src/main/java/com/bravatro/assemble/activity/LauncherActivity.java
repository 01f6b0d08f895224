/*
 * Drives the launch gate: unless RuntimeData reports the privacy dialog was already shown, the
 * user must agree to it or the screen closes, and then the phone and location permissions are
 * requested. Whatever the permission result, start hands control to LauncherPresenter once, and
 * toMain leaves for the main screen. permissionDialogShown is true while either prompt is open and
 * guards that single start.
 */
package com.bravatro.assemble.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.app.activity.CoreLaunchActivity;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.util.SPManager;
import com.bravatro.assemble.R;

import java.util.List;

import android.os.Bundle;

import app.permission.PermissionCallback;
import app.permission.PermissionItem;
import app.permission.PermissionRequester;
import app.presenter.LauncherPresenter;
import ui.LauncherView;

/**
 * The launch screen: the privacy consent on first start, the phone and location permissions, then
 * the splash flow of LauncherPresenter, which hands over to the main screen.
 */
public class LauncherActivity extends CoreLaunchActivity implements LauncherView {
    private LauncherPresenter presenter;
    /**
     * Set when a prompt opens and cleared by the dialog buttons or by start; callers read it
     * through isPermissionDialogShown.
     */
    private boolean permissionDialogShown = false;

    @Override
    public LauncherPresenter getPresenter() {
        if (presenter == null) {
            presenter = new LauncherPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_launcher);
    }

    @Override
    public void checkPermissions() {
        if (RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            requestPermissionsThenStart();
            return;
        }
        showPrivacyPolicyDialog(new CustomerCallback() {
            @Override
            public void customerCallback(int agreed) {
                // Any answer other than 1 closes the launcher; the disagree button sends 0.
                if (agreed != 1) {
                    finish();
                    return;
                }
                // Records the consent in shared preferences before the permission request.
                SPManager.getInstance().putBoolean("privacy_policy_agreed", true);
                requestPermissionsThenStart();
            }
        });
    }

    @Override
    public void showPrivacyPolicyDialog(final CustomerCallback callback) {
        permissionDialogShown = true;
        // Not cancelable, so back or an outside tap cannot close it without an answer.
        new AlertDialog.Builder(this).setTitle(R.string.privacy_policy_title)
                .setMessage(R.string.privacy_policy_content).setCancelable(false)
                .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionDialogShown = false;
                        callback.customerCallback(1);
                    }
                })
                .setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionDialogShown = false;
                        callback.customerCallback(0);
                    }
                }).show();
    }

    /**
     * The splash flow starts whatever the user answers to the permissions.
     */
    public void requestPermissionsThenStart() {
        // Raised first so that start accepts the requester's callback.
        permissionDialogShown = true;
        PermissionRequester.getInstance().requestPhoneAndLocationDefault(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                start();
            }

            @Override
            public void onForceDenied(int requestCode) {
                start();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> list) {
                start();
            }
        }, true);
    }

    private void start() {
        // Only the first callback per request gets through; a repeat finds the flag cleared and
        // returns without starting the presenter twice.
        if (!permissionDialogShown) {
            return;
        }
        permissionDialogShown = false;
        getPresenter().start();
    }

    @Override
    public boolean isPermissionDialogShown() {
        return permissionDialogShown;
    }

    @Override
    public void toMain() {
        gotoMain();
        // Finishing removes the launcher, so back from the main screen does not return to it.
        finish();
    }
}
