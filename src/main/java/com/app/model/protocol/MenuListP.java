package com.app.model.protocol;

import java.util.List;

import panel.MorePanelItem;

/**
 * The chat input's menus: the more panel's items, and the words that look up stickers as typed
 * (no longer than keyword_max_length).
 */
public class MenuListP extends BaseProtocol {
    /**
     * These are public fields without getters; callers read them directly.
     */
    public List<MorePanelItem> menus;
    public List<String> keywords;
    public int keyword_max_length;
}
