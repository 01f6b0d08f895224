package com.app.model.protocol;

/**
 * A server answer that is one page of a list: current_page of total_page.
 */
public class PageProtocol extends BaseProtocol {
    public int current_page;
    public int total_page;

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

    /**
     * Because of >=, page 3 of 3 counts as last, and so does any page when total_page is 0.
     */
    public boolean isLastPaged() {
        return current_page >= total_page;
    }
}
