package com.app.model.net;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Counts the bytes of a client's HTTP exchanges (headers and bodies) into a Flow.
 */
public class HttpEventListener extends EventListener {
    private final Flow flow;

    public HttpEventListener(Flow flow) {
        this.flow = flow;
    }

    public static EventListener.Factory getFactory(final Flow flow) {
        return new EventListener.Factory() {
            @Override
            public EventListener create(Call call) {
                // A new listener for each call, all adding to the same Flow.
                return new HttpEventListener(flow);
            }
        };
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        // Header bytes are counted along with bodies, so a Flow's totals include header overhead.
        flow.upBytes += request.headers().byteCount();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        flow.upBytes += byteCount;
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        flow.downBytes += response.headers().byteCount();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        flow.downBytes += byteCount;
    }
}
