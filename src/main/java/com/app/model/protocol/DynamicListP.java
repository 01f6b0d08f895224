package com.app.model.protocol;

import com.app.model.protocol.bean.Dynamic;
import java.util.List;

/**
 * One page of dynamics (feeds); current_page of total_page.
 */
public class DynamicListP extends BaseProtocol {
    public List<Dynamic> feeds;
    public int current_page;
    public int total_page;

    public List<Dynamic> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<Dynamic> feeds) {
        this.feeds = feeds;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public boolean isLastPaged() {
        return current_page >= total_page;
    }
}
