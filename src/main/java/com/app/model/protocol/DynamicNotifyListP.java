package com.app.model.protocol;

import com.app.model.protocol.bean.DynamicNotify;

import java.util.List;

/**
 * One page of the signed-in user's dynamic notifications, newest first.
 */
public class DynamicNotifyListP extends PageProtocol {
    /**
     * Holds only this page's notifications; paging works as in PageProtocol.
     */
    public List<DynamicNotify> notifies;

    public List<DynamicNotify> getNotifies() {
        return notifies;
    }
}
