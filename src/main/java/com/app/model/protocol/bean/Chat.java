package com.app.model.protocol.bean;

import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;
import java.io.Serializable;
import json.JsonUtil;

/**
 * A chat message. type is text, image, audio, gift, tip, game_finger, game_dice or red_packet;
 * content is its body as JSON; created_at in seconds; group_id the group chat it belongs to.
 */
public class Chat extends BaseProtocol {
    public String type;
    public String content;
    public int group_id;
    public User sender;
    public long created_at;
    public String top_svga_url;
    public TagInfo tag;

    public String getContent() {
        return content;
    }

    public User getSender() {
        return sender;
    }

    public long getCreated_at() {
        return created_at;
    }

    public String getTop_svga_url() {
        return top_svga_url;
    }

    public TagInfo getTag() {
        return tag;
    }

    /**
     * Each type check puts the literal first, so a null type matches no kind.
     */
    public boolean isText() {
        return "text".equals(type);
    }

    public boolean isImage() {
        return "image".equals(type);
    }

    public boolean isAudio() {
        return "audio".equals(type);
    }

    public boolean isGift() {
        return "gift".equals(type);
    }

    public boolean isTip() {
        return "tip".equals(type);
    }

    public boolean isGameFinger() {
        return "game_finger".equals(type);
    }

    public boolean isGameDice() {
        return "game_dice".equals(type);
    }

    public boolean isRedPacket() {
        return "red_packet".equals(type);
    }

    /**
     * True when the current user sent this message.
     */
    public boolean isSelfSend() {
        // A null sender gives false before the current user is looked up. If RuntimeData holds no
        // user, this throws.
        return sender != null && RuntimeData.getInstance().getUser().getId() == sender.getId();
    }

    /**
     * The body read from content: a JSON object, or plain text taken as the text itself. Null when
     * there is no content.
     */
    public ContentObject getContentObject() {
        // An empty string is treated like null, and no body object is made.
        if (content == null || content.isEmpty()) {
            return null;
        }
        // trim() is used only for this test; the untrimmed content is what gets parsed.
        if (content.trim().startsWith("{")) {
            try {
                // Only a RuntimeException from parsing falls through to the plain-text body below.
                return JsonUtil.parseObject(content, ContentObject.class);
            } catch (RuntimeException e) {
                // Not a JSON body: a text that begins with "{", shown as it is.
            }
        }
        // The raw string becomes the body's content, and every other field stays null or 0. For
        // example, "hi" gives content "hi" and duration 0.
        ContentObject object = new ContentObject();
        object.content = content;
        return object;
    }

    /** The body: the text; an image's or gift's picture (with the gift's name); a voice clip and its seconds. */
    public static class ContentObject implements Serializable {
        public String content;
        public String image_url;
        public String name;
        public String file_url;
        public int duration;

        public String getContent() {
            return content;
        }
    }
}
