package com.app.model.net;

import app.presenter.BasePresenter;

/**
 * Receives one request's answer, null when the request failed. It is called on the main thread
 * unless onWorker is set; retry allows one more try after a network failure, announced through
 * onRetry. A presenter given here cancels the callback when it is destroyed.
 */
public class RequestDataCallback<T> {
    /**
     * Read at delivery time, so set these before the request is sent.
     */
    public boolean onWorker = false;
    public boolean retry = false;
    /**
     * Volatile because cancel runs on one thread while HTTPCaller checks it on OkHttp threads and
     * the main thread.
     */
    public volatile boolean cancelled = false;

    public RequestDataCallback() {
    }

    public RequestDataCallback(boolean onWorker) {
        this.onWorker = onWorker;
    }

    public RequestDataCallback(boolean onWorker, boolean retry) {
        this.onWorker = onWorker;
        this.retry = retry;
    }

    public RequestDataCallback(boolean onWorker, boolean retry, BasePresenter presenter) {
        this(onWorker, retry);
        if (presenter != null) {
            // Registered so the presenter can cancel it; without a presenter, only the caller can
            // cancel it.
            presenter.addCallback(this);
        }
    }

    public void dataCallback(T obj) {
    }

    public void onRetry(boolean retry, String message) {
    }

    public void cancel() {
        cancelled = true;
    }
}
