package app.room.listener;

import base.BaseView;

import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoom;

import java.util.List;

/**
 * 房间相关的接口
 */
public interface RoomEventListener extends BaseView {

    /**
     * 退出房间
     */
    void onRoomClosed();


    /**
     * 自己的资料
     */
    void onUserInfo(User userInfo);


    /**
     * 更新房间信息,更新正在麦上的主播的信息
     */
    void onVoiceRoomEnter(VoiceRoom room);


    /**
     * 更新房间信息
     */
    void onVoiceRoomUpdate(VoiceRoom room);


    /**
     * 离开房间
     */
    void onVoiceRoomLeave(VoiceRoom room);


    /**
     * 弹幕消息
     */
    void onBarrageMessage(BarrageMessage message);

    /**
     * 聊天消息
     */
    void onRoomChat(RoomChat roomChat);


    /**
     * 聊天历史
     */
    void onChatHistory(List<RoomChat> chatList);


    /**
     * 房间被移除,被踢出去
     */
    void onUserRemoved(User user);

    /**
     * 禁言 or 取消禁言
     */
    void onMuteChanged(boolean mute);

    /**
     * 红包
     */
    void onRedPacket(RedPacket redPacket);


    /**
     * 收到礼物信息
     */
    void onGiftReceived(Gift gift);


    /**
     * 天降活动
     *
     * @param activities activities
     */
    void onAirDropActivities(AirDropActivities activities);


    /**
     * 天降
     *
     * @param airDrop airDrop
     */
    void onAirDrop(AirDrop airDrop);


    /**
     * 更新房间排行榜
     *
     * @param rank rank
     */
    void onRoomRank(RoomRank rank);

    /**
     * 更新房间中排麦成员信息
     *
     * @param member member
     */
    void onMemberGroup(MemberGroup member);


    /**
     * 公会最新的消息|首页红点统计次数
     *
     * @param family family
     */
    void onFamilyInfo(Family family);

    /**
     * 更新房间轮播图的的广告
     *
     * @param list 房间广告
     */
    void onBannerList(List<Banner> list);


    /**
     * 启动系列语音房
     *
     * @param familyVoiceRoomP familyVoiceRoomP
     */
    void onFamilyVoiceRoomStart(FamilyVoiceRoomP familyVoiceRoomP);

    /**
     * 关闭系列语音房
     *
     * @param familyVoiceRoomP familyVoiceRoomP
     */
    void onFamilyVoiceRoomStop(FamilyVoiceRoomP familyVoiceRoomP);


    /**
     * 外部使用分享链接，邀请报道
     *
     * @param inviteShare inviteShare
     */
    void onInviteShare(InviteShare inviteShare);

    /**
     * 请求结束的回调，不区分成功和失败
     */
    void onRequestFinished();

    /**
     * 错误消息
     *
     * @param message message
     */
    void onErrorMessage(String message);

    /**
     * 普通消息
     */
    void onNoticeMessage(String message);

    /**
     * toast消息
     */
    void onToastMessage(String message);

    /**
     * 房间弹窗
     *
     * @param familyVoiceRoomP familyVoiceRoomP
     * @param agoraDialog      agoraDialog
     */
    void onAgoraDialog(FamilyVoiceRoomP familyVoiceRoomP, AgoraDialog agoraDialog);
}
