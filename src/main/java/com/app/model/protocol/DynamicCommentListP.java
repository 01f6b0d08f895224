package com.app.model.protocol;

import com.app.model.protocol.bean.DynamicComment;

import java.util.List;

/**
 * One page of a list under a dynamic: its comments, or its likes (a like row names who liked it).
 * num is the length of the whole list.
 */
public class DynamicCommentListP extends PageProtocol {
    public List<DynamicComment> comments;
    /**
     * num counts the whole list, not this page, so it can be larger than comments.size().
     */
    public int num;

    public List<DynamicComment> getComments() {
        return comments;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
