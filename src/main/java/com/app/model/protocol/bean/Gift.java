/*
 * Describes one gift as decoded from the server: what it is, how many, its price and animation
 * URLs, who sent it to whom, and where it was sent. The place checks each compare from against one
 * literal. isMyReceive ties the receiver to the logged-in user held by RuntimeData.
 */
package com.app.model.protocol.bean;

import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;

/**
 * A gift sent from sender to receiver. from is where it was sent: room, group, family or
 * full_voice_room (elsewhere, e.g. a private chat, otherwise).
 */
public class Gift extends BaseProtocol {
    public int id;
    public String name;
    public int num;
    public String image_url;
    /** The price in diamonds. */
    public int price;
    public String svga_url;
    public String banner_svga_url;
    public String content;
    public String type;
    public String highlight;
    public String from;
    public User sender;
    public User receiver;
    public boolean show_custom_anim;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public int getPrice() {
        return price;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public String getBanner_svga_url() {
        return banner_svga_url;
    }

    public void setBanner_svga_url(String banner_svga_url) {
        this.banner_svga_url = banner_svga_url;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getFrom() {
        return from;
    }

    public User getSender() {
        return sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public boolean isShow_custom_anim() {
        return show_custom_anim;
    }

    /**
     * The literal comes first, so a null from gives false from every place check instead of
     * throwing, and at most one of the four checks can be true.
     */
    public boolean isRoomGift() {
        return "room".equals(from);
    }

    public boolean isGroupGift() {
        return "group".equals(from);
    }

    public boolean isFamilyGift() {
        return "family".equals(from);
    }

    public boolean isFullVoiceRoomGift() {
        return "full_voice_room".equals(from);
    }

    /**
     * True when the current user receives this gift.
     */
    public boolean isMyReceive() {
        // The null check means a gift with no receiver gives false. With receiver id 42, a current
        // user id of 42 gives true and 43 gives false.
        return receiver != null && RuntimeData.getInstance().getUser().getId() == receiver.getId();
    }
}
