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
     * @param id ID
     * @param reason 原因
     * @param callback 回调
     */
    void closeCall(String id, String reason, RequestDataCallback<Close> callback);

    /**
     * 拉取对话
     * @param userId 用户ID
     * @param type 类型
     * @param callback 回调
     */
    void fetchAgoraDialog(String userId, String type, RequestDataCallback<AgoraDialog> callback);

    /**
     * 拉取对话
     * @param tag 标签
     * @param callback 回调
     */
    void fetchAgoraDialog(String tag, RequestDataCallback<AgoraDialog> callback);

    /**
     * 刷新对话
     * @param dialog 对话
     * @param callback 回调
     */
    void refreshAgoraDialog(AgoraDialog dialog, RequestDataCallback<AgoraDialog> callback);

    /**
     * 上报心跳
     * @param id ID
     * @param callback 回调
     */
    void reportHeart(String id, RequestDataCallback<ReportHeart> callback);

    /**
     * 掷球
     * @param id ID
     * @param callback 回调
     */
    void throwBall(String id, RequestDataCallback<ThrowBallDialogInfo> callback);

    /**
     * 获取速配
     * @param level 等级
     * @param callback 回调
     */
    void getSpeedDating(String level, RequestDataCallback<SpeedDating> callback);

    /**
     * 拉取速配
     * @param id ID
     * @param messageId 消息ID
     * @param callback 回调
     */
    void fetchSpeedDating(String id, String messageId, RequestDataCallback<SpeedDating> callback);

    /**
     * 发送通话状态
     * @param id ID
     * @param status 状态
     * @param reason 原因
     * @param duration 时长
     * @param callback 回调
     */
    void sendCallStatus(String id, String status, String reason, int duration, RequestDataCallback<BaseProtocol> callback);

    /**
     * 提交通话结果
     * @param id ID
     * @param result 结果
     * @param rating 评分
     * @param gift 礼物
     * @param duration 时长
     * @param content 内容
     * @param callback 回调
     */
    void submitCallResult(String id, String result, String rating, String gift,
                          String duration, String content, RequestDataCallback<GeneralResultP> callback);

    /**
     * 获取评论选项
     * @param level 等级
     * @param callback 回调
     */
    void fetchCommentOptions(String level, RequestDataCallback<CommentOptionListP> callback);

    /**
     * 取消通话
     * @param id ID
     * @param callback 回调
     */
    void cancelCall(String id, RequestDataCallback<BaseProtocol> callback);

    /**
     * 发送通话事件
     * @param id ID
     * @param event 事件
     * @param content 内容
     * @param callback 回调
     */
    void sendCallEvent(int id, String event, String content, RequestDataCallback<BaseProtocol> callback);

    /**
     * 同步通话记录
     * @param records 通话记录列表
     * @param callback 回调
     */
    void fetchCallRecords(CallRecordListP records, RequestDataCallback<CallRecordListP> callback);

}
