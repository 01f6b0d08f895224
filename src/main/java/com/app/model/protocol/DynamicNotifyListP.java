package com.app.model.protocol;

import com.app.model.protocol.bean.DynamicNotify;

import java.util.List;

/**
 * One page of the signed-in user's dynamic notifications, newest first.
 */
public class DynamicNotifyListP extends BaseProtocol {
    public List<DynamicNotify> notifies;
    public int current_page;
    public int total_page;

    public List<DynamicNotify> getNotifies() {
        return notifies;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public boolean isLastPaged() {
        return current_page >= total_page;
    }
}
