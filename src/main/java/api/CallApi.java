package api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CallRecordListP;
import com.app.model.protocol.CommentOptionListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.ThrowBallDialogInfo;

/**
 * 通话相关接口
 */
public interface CallApi {

    /**
     * 挂断通话
     * @param callId 通话ID
     * @param reason 原因
     * @param data 回调
     */
    void closeCall(String callId, String reason, RequestDataCallback<Close> data);

    /**
     * 拉取对话
     * @param callId 通话ID
     * @param type 类型
     * @param data 回调
     */
    void fetchAgoraDialog(String callId, String type, RequestDataCallback<AgoraDialog> data);

    /**
     * 拉取对话
     * @param tag 标签
     * @param data 回调
     */
    void fetchAgoraDialog(String tag, RequestDataCallback<AgoraDialog> data);

    /**
     * 刷新对话
     * @param dialog 对话
     * @param data 回调
     */
    void refreshAgoraDialog(AgoraDialog dialog, RequestDataCallback<AgoraDialog> data);

    /**
     * 上报心跳
     * @param callId 通话ID
     * @param data 回调
     */
    void reportHeart(String callId, RequestDataCallback<ReportHeart> data);

    /**
     * 掷球
     * @param callId 通话ID
     * @param data 回调
     */
    void throwBall(String callId, RequestDataCallback<ThrowBallDialogInfo> data);

    /**
     * 获取速配
     * @param level 等级
     * @param data 回调
     */
    void getSpeedDating(String level, RequestDataCallback<SpeedDating> data);

    /**
     * 拉取速配
     * @param callId 通话ID
     * @param messageId 消息ID
     * @param data 回调
     */
    void fetchSpeedDating(String callId, String messageId, RequestDataCallback<SpeedDating> data);

    /**
     * 发送通话状态
     * @param callId 通话ID
     * @param p1 参数1
     * @param p2 参数2
     * @param p3 参数3
     * @param data 回调
     */
    void sendCallStatus(String callId, String p1, String p2, int p3, RequestDataCallback<BaseProtocol> data);

    /**
     * 提交通话结果
     * @param callId 通话ID
     * @param result 结果
     * @param rating 评分
     * @param gift 礼物
     * @param duration 时长
     * @param content 内容
     * @param data 回调
     */
    void submitCallResult(String callId, String result, String rating, String gift,
                          String duration, String content, RequestDataCallback<GeneralResultP> data);

    /**
     * 获取评论选项
     * @param level 等级
     * @param data 回调
     */
    void fetchCommentOptions(String level, RequestDataCallback<CommentOptionListP> data);

    /**
     * 取消通话
     * @param callId 通话ID
     * @param data 回调
     */
    void cancelCall(String callId, RequestDataCallback<BaseProtocol> data);

    /**
     * 发送通话事件
     * @param callId 通话ID
     * @param p1 参数1
     * @param p2 参数2
     * @param data 回调
     */
    void sendCallEvent(int callId, String p1, String p2, RequestDataCallback<BaseProtocol> data);

    /**
     * 同步通话记录
     * @param p1 通话记录列表
     * @param data 回调
     */
    void syncCallRecords(CallRecordListP p1, RequestDataCallback<CallRecordListP> data);

}
