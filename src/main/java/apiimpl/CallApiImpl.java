package apiimpl;

import com.app.model.net.HTTPCaller;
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

import api.CallApi;

import static com.app.model.net.HTTPCaller.params;

/**
 * CallApi over HTTP.
 */
public class CallApiImpl implements CallApi {
    private static final CallApiImpl instance = new CallApiImpl();

    public static CallApi getInstance() {
        return instance;
    }

    private HTTPCaller http() {
        return HTTPCaller.Instance();
    }

    @Override
    public void closeCall(String callId, String reason, RequestDataCallback<Close> data) {
        http().post(Close.class, "/api/calls/close", params("id", callId, "reason", reason), data);
    }

    @Override
    public void fetchAgoraDialog(String callId, String type, RequestDataCallback<AgoraDialog> data) {
        http().post(AgoraDialog.class, "/api/calls/dialog", params("user_id", callId, "type", type), data);
    }

    @Override
    public void fetchAgoraDialog(String tag, RequestDataCallback<AgoraDialog> data) {
        http().get(AgoraDialog.class, "/api/calls/dialog", params("tag", tag), data);
    }

    @Override
    public void refreshAgoraDialog(AgoraDialog dialog, RequestDataCallback<AgoraDialog> data) {
        http().post(AgoraDialog.class, "/api/calls/dialog/refresh", params("id", dialog.getId(), "action", dialog.getAction()), data);
    }

    @Override
    public void reportHeart(String callId, RequestDataCallback<ReportHeart> data) {
        http().post(ReportHeart.class, "/api/calls/heart", params("id", callId), data);
    }

    @Override
    public void throwBall(String callId, RequestDataCallback<ThrowBallDialogInfo> data) {
        http().post(ThrowBallDialogInfo.class, "/api/calls/throw_ball", params("id", callId), data);
    }

    @Override
    public void getSpeedDating(String level, RequestDataCallback<SpeedDating> data) {
        http().get(SpeedDating.class, "/api/speed_datings", params("level", level), data);
    }

    @Override
    public void fetchSpeedDating(String callId, String messageId, RequestDataCallback<SpeedDating> data) {
        http().get(SpeedDating.class, "/api/speed_datings/detail", params("id", callId, "message_id", messageId), data);
    }

    @Override
    public void sendCallStatus(String callId, String p1, String p2, int p3, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/calls/status", params("id", callId, "status", p1, "reason", p2, "duration", "" + p3), data);
    }

    @Override
    public void submitCallResult(String callId, String result, String rating, String gift,
                                 String duration, String content, RequestDataCallback<GeneralResultP> data) {
        http().post(GeneralResultP.class, "/api/calls/result", params("id", callId, "result", result, "rating", rating,
                "gift", gift, "duration", duration, "content", content), data);
    }

    @Override
    public void fetchCommentOptions(String level, RequestDataCallback<CommentOptionListP> data) {
        http().get(CommentOptionListP.class, "/api/calls/comment_options", params("level", level), data);
    }

    @Override
    public void cancelCall(String callId, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/calls/cancel", params("id", callId), data);
    }

    @Override
    public void sendCallEvent(int callId, String p1, String p2, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/calls/events", params("id", "" + callId, "event", p1, "content", p2), data);
    }

    @Override
    public void syncCallRecords(CallRecordListP p1, RequestDataCallback<CallRecordListP> data) {
        http().get(CallRecordListP.class, "/api/calls/records", null, data);
    }
}
