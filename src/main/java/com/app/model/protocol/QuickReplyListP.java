/*
 * Holds the reply list together with the texts and bounds an editor shows and applies. Only
 * quick_replies has a setter; the tips and length limits are read through getters alone.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.QuickReply;
import java.util.List;

/**
 * The quick replies with the rules for writing one: tips and remark length limits.
 */
public class QuickReplyListP extends BaseProtocol {
    public List<QuickReply> quick_replies;
    public String create_tip;
    public String remark_tip;
    public int max_length;
    public int min_length;

    public List<QuickReply> getQuick_replies() {
        return quick_replies;
    }

    /**
     * Swaps only the list reference; the tips and length limits keep the values they already had.
     */
    public void setQuick_replies(List<QuickReply> quick_replies) {
        this.quick_replies = quick_replies;
    }

    public String getCreate_tip() {
        return create_tip;
    }

    public String getRemark_tip() {
        return remark_tip;
    }

    public int getMax_length() {
        return max_length;
    }

    public int getMin_length() {
        return min_length;
    }
}
