package message;

/**
 * One gift to animate: who sent what to whom and how often. The room's gift events fill it with
 * the chained setters; the gift slots and the streamer read it back. Setting another combo count
 * marks the number as changed, so the slot showing the gift animates the new number once.
 */
public class ActivityTracker {
    public String senderNickname;
    public String senderAvatar;
    public int senderId;
    public int receiverId;
    public String receiverNickname;
    public String name;
    /**
     * The gift count, kept apart from comboCount; only comboCount flags a change.
     */
    public int num;
    public String imageUrl;
    public String svgaUrl;
    public String bannerSvgaUrl;
    public String content;
    public boolean special;
    public String highlight;
    /** Where the gift was sent: room, group, family, full_voice_room, chat... */
    public String from;
    /**
     * Set it only through setComboCount, or numberChanged falls out of step.
     */
    public int comboCount;
    /**
     * Stays true until a reader clears it with setNumberChanged(false).
     */
    public boolean numberChanged;
    public String extra;
    /** When the gift was last shown or added to; a slot ends some time after it. */
    public long updateTime;
    public boolean exiting;

    /**
     * Each setter returns this, so an event can be filled in one chain.
     */
    public ActivityTracker setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
        return this;
    }

    public ActivityTracker setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
        return this;
    }

    public ActivityTracker setSenderId(int senderId) {
        this.senderId = senderId;
        return this;
    }

    public ActivityTracker setReceiverId(int receiverId) {
        this.receiverId = receiverId;
        return this;
    }

    public ActivityTracker setReceiverNickname(String receiverNickname) {
        this.receiverNickname = receiverNickname;
        return this;
    }

    public ActivityTracker setName(String name) {
        this.name = name;
        return this;
    }

    public ActivityTracker setNum(int num) {
        this.num = num;
        return this;
    }

    public ActivityTracker setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ActivityTracker setSvgaUrl(String svgaUrl) {
        this.svgaUrl = svgaUrl;
        return this;
    }

    public ActivityTracker setBannerSvgaUrl(String bannerSvgaUrl) {
        this.bannerSvgaUrl = bannerSvgaUrl;
        return this;
    }

    public ActivityTracker setContent(String content) {
        this.content = content;
        return this;
    }

    /** A special (non-normal) gift is shown before the ones waiting. */
    public ActivityTracker setSpecial(boolean special) {
        this.special = special;
        return this;
    }

    public ActivityTracker setHighlight(String highlight) {
        this.highlight = highlight;
        return this;
    }

    public ActivityTracker setFrom(String from) {
        this.from = from;
        return this;
    }

    public ActivityTracker setComboCount(int comboCount) {
        // Only a different count marks a change: setting 5 twice marks once, and 0 on a fresh
        // object marks nothing.
        if (comboCount != this.comboCount) {
            numberChanged = true;
        }
        this.comboCount = comboCount;
        return this;
    }

    /**
     * Getter names differ from the fields: getSenderName reads senderNickname, getGiftName reads
     * name.
     */
    public String getSenderName() {
        return senderNickname;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public int getSenderId() {
        return senderId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public String getReceiverName() {
        return receiverNickname;
    }

    public String getGiftName() {
        return name;
    }

    public int getGiftNum() {
        return num;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSvgaUrl() {
        return svgaUrl;
    }

    /**
     * Priority is the special flag under another name.
     */
    public boolean isPriority() {
        return special;
    }

    /**
     * The scene is the from value.
     */
    public String getScene() {
        return from;
    }

    public int getComboCount() {
        return comboCount;
    }

    public boolean isNumberChanged() {
        return numberChanged;
    }

    public void setNumberChanged(boolean numberChanged) {
        this.numberChanged = numberChanged;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isExiting() {
        return exiting;
    }

    public void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    @Override
    public String toString() {
        // Null fields print as "null".
        return "gift " + name + " x" + num + " (combo " + comboCount + ") from " + senderNickname + "(" + senderId
                + ") to " + receiverNickname + "(" + receiverId + ") in " + from + ", svga " + svgaUrl;
    }
}
