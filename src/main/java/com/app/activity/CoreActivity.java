/*
 * Runs each screen's creation in a fixed order: runtime data setup unless deferred, registration
 * as the current activity, presenter creation, then content, view actions and the after-create
 * hook. The current activity is set again on every resume and cleared on destroy only while it
 * still points at this screen, so a newer screen that already registered keeps its place. As the
 * presenters' view it shows one reused progress dialog, toasts and network notices. Activity
 * results go to one optional listener, and permission results to the shared permission helper.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.app.core.R;
import com.app.model.RuntimeData;

import app.permission.PermissionHelper;
import app.presenter.BasePresenter;
import base.BaseView;
import dialog.DialogListener;
import result.ActivityResultListener;

/**
 * Base of every screen: creates in the order onCreateContent, addViewAction, onAfterCreate,
 * implements the presenters' view and hands permission and activity results on.
 */
public class CoreActivity extends AppCompatActivity implements BaseView {
    /**
     * When true the runtime data is set up as this screen is created; the launch screen clears it
     * and sets it up itself after the privacy consent.
     */
    public boolean isLazyRuntimeData = true;
    public boolean netUnableCanCancel = true;
    public String TAG = getClass().getSimpleName();
    public ActivityResultListener activityResult;
    /**
     * Created on the first showProgress and reused after that; hideProgress only dismisses it.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLazyRuntimeData) {
            RuntimeData.getInstance().initLazy();
        }
        // Set before the subclass hooks run, so code in them sees this screen as current.
        RuntimeData.getInstance().setCurrentActivity(this);
        // The presenter exists before the content is built, so onCreateContent can hand it data.
        getPresenter();
        onCreateContent(savedInstanceState);
        addViewAction();
        onAfterCreate(savedInstanceState);
    }

    public void onCreateContent(Bundle savedInstanceState) {
    }

    public void addViewAction() {
    }

    public void onAfterCreate(Bundle savedInstanceState) {
    }

    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        RuntimeData.getInstance().setCurrentActivity(this);
    }

    @Override
    public void onDestroy() {
        // A showing dialog is dismissed before the window goes away.
        hideProgress();
        BasePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
        // A screen opened on top has already registered itself, so the field is cleared only while
        // this one is still current.
        if (RuntimeData.getInstance().getCurrentActivity() == this) {
            RuntimeData.getInstance().setCurrentActivity(null);
        }
        super.onDestroy();
    }

    /**
     * The form or value this screen was opened with.
     */
    public Object getParam() {
        // Reads the same extra as getParamStr; a String extra comes back here too, as String is
        // Serializable, while getParamStr yields a value only for a String extra.
        return getIntent().getSerializableExtra("param");
    }

    public String getParamStr() {
        return getIntent().getStringExtra("param");
    }

    public ActivityResultListener getActivityResult() {
        return activityResult;
    }

    public void setActivityResult(ActivityResultListener listener) {
        // A single listener: a new one replaces the old, and null stops the forwarding.
        activityResult = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResult != null) {
            activityResult.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result goes to the shared helper, whatever the request code.
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void showAlertDialog(String title, String content, String confirmText, String cancelText,
                                final DialogListener listener) {
        // A one-slot array lets the click listeners, made before the dialog exists, reach the
        // dialog that show returns.
        final AlertDialog[] shown = new AlertDialog[1];
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(content)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.confirm(shown[0]);
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.cancel(shown[0]);
                    }
                });
        // Without a title the dialog shows only the message.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // Filled in once show returns; the buttons can only be pressed after that, so they pass
        // the dialog on.
        shown[0] = builder.show();
    }

    @Override
    public void showProgress() {
        // Loading text, closable with back but not by a touch outside.
        showProgress(R.string.loading, true, false);
    }

    @Override
    public void showProgress(int resId, boolean cancelable, boolean outsideCancelable) {
        // A finishing screen cannot show a new window, so the request is dropped.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // Applied on every call, so a reused dialog takes the latest message and cancel rules.
        progressDialog.setMessage(getString(resId));
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(outsideCancelable);
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        // Does nothing when no dialog was created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void startRequestData() {
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    @Override
    public void requestDataFail(String msg) {
        hideProgress();
        // A null or empty message only hides the progress, with no toast.
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    @Override
    public void showToast(String msg) {
        // Unlike requestDataFail, this shows whatever it is given, with no empty check.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int resId) {
        showToast(getString(resId));
    }

    /**
     * The network is down: a notice that stays until the network is back, closable only when
     * netUnableCanCancel is set.
     */
    @Override
    public void netUnable() {
        hideProgress();
        // A new dialog is built on every call, unlike the reused progress dialog.
        Dialog dialog = new AlertDialog.Builder(this).setMessage(R.string.net_unable_prompt)
                .setCancelable(netUnableCanCancel).create();
        dialog.show();
    }

    @Override
    public void netUnablePrompt() {
        hideProgress();
        // Same text as netUnable, shown as a short toast instead of a dialog.
        showToast(R.string.net_unable_prompt);
    }
}
