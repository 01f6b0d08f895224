/*
 * Holds a user's profile as the server returns it: identity and contact details, appearance and
 * level badges, follow and block flags, and status codes with texts for the id card, audio,
 * real-person, avatar, cover, album and video-goddess checks. It also carries menus, diamonds, a
 * tip popup and effect settings. Most members are plain accessors over public fields. The derived
 * checks read sex, nickname, real_person_status, cover_url, the two effect settings, and error
 * with tip_popup. toRoom turns the user into a Room keyed by id.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class User extends BaseProtocol {
    /**
     * id is the key the derived members use: getShowName falls back to it, toRoom copies it, and
     * Gift.isMyReceive compares it.
     */
    public int id;
    public String nickname;
    public String avatar_url;
    public int sex;
    public String age;
    public String mobile;
    public String monologue;
    public boolean is_profile_complete;
    /**
     * user_id is a separate field from id; nothing in this class reads it except its getter.
     */
    public int user_id;
    public String click_url;
    public String noble_icon_url;
    public String noble_icon_svga_url;
    public String nameplate_url;
    /**
     * Both level fields have no initializer, so they stay null unless they are filled in.
     */
    public Level fortune_level_info;
    public Level charm_level_info;
    public AvatarFrameInfo avatar_frame_info;
    public TagInfo tag;
    public String rank_value_text;
    public boolean following;
    public boolean blacking;
    public int disturb_status;
    public int id_card_status;
    public String id_card_status_text;
    public int audio_status;
    public String audio_status_text;
    public int real_person_status;
    public String real_person_status_text;
    public int avatar_status;
    public int cover_status;
    public String cover_status_text;
    public int album_status;
    public String album_status_text;
    public int video_goddess_status;
    public String video_goddess_status_text;
    public String video_goddess_tips;
    public String video_url;
    public String cover_url;
    public String cover_preview_url;
    public String video_price_text;
    /**
     * Both menu lists have no initializer, so callers must allow for null.
     */
    public List<AppMenu> top_menus;
    public List<AppMenu> menus;
    /**
     * This is the only field with an initializer, so a newly constructed User already returns a
     * DiamondInfo from getDiamond_info. Code that replaces the field can still set it to null.
     */
    public DiamondInfo diamond_info = new DiamondInfo();
    /**
     * tip_popup is what isTipPopupError and isBannedTipPopupError inspect.
     */
    public TipPopup tip_popup;
    public String special_effects_type;
    /**
     * Has no getter; it is read only through isMountSpecialEffectShieldingClose.
     */
    public String mount_special_effects_type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMonologue() {
        return monologue;
    }

    public boolean isIs_profile_complete() {
        return is_profile_complete;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public String getNoble_icon_svga_url() {
        return noble_icon_svga_url;
    }

    public String getNameplate_url() {
        return nameplate_url;
    }

    public Level getFortune_level_info() {
        return fortune_level_info;
    }

    public Level getCharm_level_info() {
        return charm_level_info;
    }

    public AvatarFrameInfo getAvatar_frame_info() {
        return avatar_frame_info;
    }

    public TagInfo getTag() {
        return tag;
    }

    public String getRank_value_text() {
        return rank_value_text;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isBlacking() {
        return blacking;
    }

    public void setBlacking(boolean blacking) {
        this.blacking = blacking;
    }

    public int getDisturb_status() {
        return disturb_status;
    }

    public void setDisturb_status(int disturb_status) {
        this.disturb_status = disturb_status;
    }

    public int getId_card_status() {
        return id_card_status;
    }

    public void setId_card_status(int id_card_status) {
        this.id_card_status = id_card_status;
    }

    public String getId_card_status_text() {
        return id_card_status_text;
    }

    public void setId_card_status_text(String id_card_status_text) {
        this.id_card_status_text = id_card_status_text;
    }

    public int getAudio_status() {
        return audio_status;
    }

    public String getAudio_status_text() {
        return audio_status_text;
    }

    public int getReal_person_status() {
        return real_person_status;
    }

    public String getReal_person_status_text() {
        return real_person_status_text;
    }

    public int getAvatar_status() {
        return avatar_status;
    }

    public int getCover_status() {
        return cover_status;
    }

    public String getCover_status_text() {
        return cover_status_text;
    }

    public int getAlbum_status() {
        return album_status;
    }

    public String getAlbum_status_text() {
        return album_status_text;
    }

    public int getVideo_goddess_status() {
        return video_goddess_status;
    }

    public String getVideo_goddess_status_text() {
        return video_goddess_status_text;
    }

    public String getVideo_goddess_tips() {
        return video_goddess_tips;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getCover_preview_url() {
        return cover_preview_url;
    }

    public String getVideo_price_text() {
        return video_price_text;
    }

    public List<AppMenu> getTop_menus() {
        return top_menus;
    }

    public List<AppMenu> getMenus() {
        return menus;
    }

    public DiamondInfo getDiamond_info() {
        return diamond_info;
    }

    public TipPopup getTip_popup() {
        return tip_popup;
    }

    public String getSpecial_effects_type() {
        return special_effects_type;
    }

    /** sex 1 is a man, 0 a woman. */
    public boolean isMan() {
        return sex == 1;
    }

    /**
     * Only sex 0 counts here and only 1 in isMan, so any other value, such as 2, makes both false.
     */
    public boolean isWomen() {
        return sex == 0;
    }

    /**
     * The name to show: the nickname, or the id when there is none.
     */
    public String getShowName() {
        // trim means a nickname of only spaces also falls back: nickname "  " with id 1007 gives
        // "1007", while " Ann " comes back untrimmed.
        return nickname == null || nickname.trim().isEmpty() ? String.valueOf(id) : nickname;
    }

    /**
     * Only status 1 counts; every other code, including the default 0, gives false.
     */
    public boolean isRealAuthPerson() {
        return real_person_status == 1;
    }

    /**
     * True when the cover is a video; cover_preview_url is then its still picture.
     */
    public boolean isVideoCover() {
        // Lower-casing with Locale.ROOT makes the check independent of the device language, so
        // "clip.MP4" is a video. The suffix test means "clip.mp4?t=1" is not.
        return cover_url != null && cover_url.toLowerCase(Locale.ROOT).endsWith(".mp4");
    }

    /** Gift animations are turned off ("close") by the user. */
    public boolean isGiftSpecialEffectShieldingClose() {
        // A null or any other value gives false; only the exact lowercase string matches.
        return "close".equals(special_effects_type);
    }

    /** Mount animations are turned off ("close") by the user. */
    public boolean isMountSpecialEffectShieldingClose() {
        return "close".equals(mount_special_effects_type);
    }

    /** A failed answer that carries a tip to show. */
    public boolean isTipPopupError() {
        // With error 0 the result is false even when tip_popup is set, and a nonzero error without
        // a tip is also false.
        return error != 0 && tip_popup != null;
    }

    /** A failed login whose tip says the account is banned (style block_login). */
    public boolean isBannedTipPopupError() {
        // The && order matters: isTipPopupError confirms tip_popup is not null before getStyle is
        // called on it, and a null style gives false.
        return isTipPopupError() && "block_login".equals(tip_popup.getStyle());
    }

    /** This user's live room. */
    public Room toRoom() {
        // Builds a fresh Room on each call, setting only user_id from id (not from the user_id
        // field). For example, id 55 gives room.user_id 55.
        Room room = new Room();
        room.user_id = id;
        return room;
    }

    /**
     * The user's diamonds.
     */
    public static class DiamondInfo implements Serializable {
        /**
         * amount is a whole number of diamonds held in an int; setAmount is its only mutator
         * besides direct field access.
         */
        public int amount;

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }
}
