package com.app.dialog;

import androidx.fragment.app.DialogFragment;

import listener.ActivityListener;

/**
 * The web popup as a fragment; the router keeps its listener while it is added.
 */
public class WebViewDialogFragment extends DialogFragment {
    /**
     * Only stored here; this class itself never calls the listener.
     */
    public ActivityListener listener;

    public void setListener(ActivityListener listener) {
        this.listener = listener;
    }
}
