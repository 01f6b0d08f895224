package com.app.model.dao.bean;

/**
 * One chat message: its id, its type ("text", "image", "audio" ...), its text and, for an image,
 * the image's addresses.
 */
public class ChatMsgDM {
    public long id;
    public String type;
    public String content;
    public Image image;

    /** The picture of an image message. */
    public static class Image {
        public String big_url;

        public String getBig_url() {
            return big_url;
        }
    }

    public long getId() {
        return id;
    }

    public boolean isAudio() {
        return "audio".equals(type);
    }

    public boolean isImage() {
        return "image".equals(type);
    }

    public Image getImage() {
        return image;
    }
}
