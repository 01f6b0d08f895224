/*
 * Forwards progress, failure and network prompts from a plain view to the screen that hosts it.
 * host() picks the view's context when that context implements BaseView, else the activity
 * RuntimeData reports as current; each public method does nothing when neither gives a host.
 */
package viewhelper;

import android.content.Context;
import android.view.View;

import com.app.model.RuntimeData;

import base.BaseView;

/**
 * Lets a view that implements the view contract show progress, failures and network prompts
 * through the screen it sits on (its own activity, else the current one).
 */
public class ViewHelper {

    /**
     * A context that wraps an activity is not itself a BaseView, so such a view also falls through
     * to the current core activity, which may be null.
     */
    private static BaseView host(View view) {
        Context context = view.getContext();
        if (context instanceof BaseView) {
            return (BaseView) context;
        }
        return RuntimeData.getInstance().getCurrentCoreActivity();
    }

    public static void onShowProgress(View view) {
        BaseView host = host(view);
        // The null check is what lets a view with no host call these without crashing.
        if (host != null) host.showProgress();
    }

    public static void onShowProgressWithOptions(View view, int resId, boolean cancelable, boolean outsideCancelable) {
        BaseView host = host(view);
        if (host != null) host.showProgress(resId, cancelable, outsideCancelable);
    }

    public static void onStartRequestData(View view) {
        BaseView host = host(view);
        if (host != null) host.startRequestData();
    }

    public static void onRequestDataFail(View view, String error) {
        BaseView host = host(view);
        if (host != null) host.requestDataFail(error);
    }

    public static void onNetUnable(View view) {
        BaseView host = host(view);
        if (host != null) host.netUnable();
    }

    public static void onNetUnablePrompt(View view) {
        BaseView host = host(view);
        if (host != null) host.netUnablePrompt();
    }
}
