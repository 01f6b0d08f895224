package com.app.model.protocol;

import com.app.model.protocol.bean.Dynamic;
import java.util.List;

/**
 * One page of dynamics (feeds); current_page of total_page.
 */
public class DynamicListP extends PageProtocol {
    /**
     * Holds only this page's feeds; check isLastPaged before asking for more.
     */
    public List<Dynamic> feeds;

    public List<Dynamic> getFeeds() {
        return feeds;
    }
}
