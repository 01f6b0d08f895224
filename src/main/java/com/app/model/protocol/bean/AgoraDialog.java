package com.app.model.protocol.bean;

import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;
import java.io.Serializable;

/**
 * A 1-to-1 call between sender and receiver. action is its state (call, accept, reject, cancel,
 * close), type audio or video, fr where it started (e.g. fast for speed dating), timeout the seconds
 * left to answer. reverseCall is set when the two sides were swapped.
 */
public class AgoraDialog extends BaseProtocol {
    public String id;
    public String action;
    public String type;
    public String fr;
    public String body;
    public String token;
    public String channel_no;
    public User sender;
    public User receiver;
    /**
     * timeout holds the number as received; nothing here counts it down.
     */
    public int timeout;
    public boolean is_support_guess;
    /**
     * reverseCall has a setter but no getter, so read it as the public field.
     */
    public boolean reverseCall;
    public MatchingInfo matching_info;
    public SmallInfo small_info;

    public String getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    /**
     * setAction changes what isCall, isClose, isCancel and isReject report.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public String getFr() {
        return fr;
    }

    public String getBody() {
        return body;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannel_no() {
        return channel_no;
    }

    public void setChannel_no(String channel_no) {
        this.channel_no = channel_no;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isIs_support_guess() {
        return is_support_guess;
    }

    public void setIs_support_guess(boolean is_support_guess) {
        this.is_support_guess = is_support_guess;
    }

    public void setReverseCall(boolean reverseCall) {
        this.reverseCall = reverseCall;
    }

    public MatchingInfo getMatching_info() {
        return matching_info;
    }

    public SmallInfo getSmall_info() {
        return small_info;
    }

    /**
     * These checks put the literal first, so a null action or type gives false instead of
     * throwing.
     */
    public boolean isCall() {
        return "call".equals(action);
    }

    public boolean isClose() {
        return "close".equals(action);
    }

    public boolean isCancel() {
        return "cancel".equals(action);
    }

    public boolean isReject() {
        return "reject".equals(action);
    }

    /**
     * A false result covers video and any unknown or null type alike.
     */
    public boolean isAudio() {
        return "audio".equals(type);
    }

    /**
     * True when the current user placed the call, that is when they are its sender.
     */
    public boolean isICall() {
        // A null sender gives false before the current user is looked up. If RuntimeData holds no
        // user, getUser().getId() throws.
        return sender != null && RuntimeData.getInstance().getUser().getId() == sender.getId();
    }

    /**
     * What a speed-dating match shows.
     */
    public static class MatchingInfo implements Serializable {
        public String content;
        public String matching_text;

        public String getContent() {
            return content;
        }

        public String getMatching_text() {
            return matching_text;
        }
    }

    /**
     * The small call window: shown when status is not 0.
     */
    public static class SmallInfo implements Serializable {
        public int status;
        public String title;
        public String descriptions;
        public String from_text;

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getDescriptions() {
            return descriptions;
        }

        public String getFrom_text() {
            return from_text;
        }
    }
}
