package com.app.model.protocol;

import java.util.List;

/**
 * The common phrases a chat input offers to send with one tap.
 */
public class FastWordListP extends BaseProtocol {
    /**
     * Each entry is the text itself, with no id or label.
     */
    public List<String> fast_words;
}
