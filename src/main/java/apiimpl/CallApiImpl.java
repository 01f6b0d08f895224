/*
 * Turns each call-related request into one HTTPCaller get or post. Arguments become string
 * name-value pairs built with params, and ints are converted with "" + value. The caller's
 * callback is handed on together with the class the reply is expected as. The instance holds no
 * state, and each request fetches the shared HTTPCaller when it is made.
 */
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

    /**
     * Looked up on every call rather than stored.
     */
    private HTTPCaller http() {
        return HTTPCaller.Instance();
    }

    @Override
    public void closeCall(String id, String reason, RequestDataCallback<Close> callback) {
        http().post(Close.class, "/api/calls/close", params("id", id, "reason", reason), callback);
    }

    @Override
    public void fetchAgoraDialog(String userId, String type, RequestDataCallback<AgoraDialog> callback) {
        // The two dialog lookups share a path but differ: this one posts a user and a type, the
        // other gets by tag.
        http().post(AgoraDialog.class, "/api/calls/dialog", params("user_id", userId, "type", type), callback);
    }

    @Override
    public void fetchAgoraDialog(String tag, RequestDataCallback<AgoraDialog> callback) {
        http().get(AgoraDialog.class, "/api/calls/dialog", params("tag", tag), callback);
    }

    @Override
    public void refreshAgoraDialog(AgoraDialog dialog, RequestDataCallback<AgoraDialog> callback) {
        // Id and action are read from the dialog passed in, so it must not be null.
        http().post(AgoraDialog.class, "/api/calls/dialog/refresh", params("id", dialog.getId(), "action", dialog.getAction()), callback);
    }

    @Override
    public void reportHeart(String id, RequestDataCallback<ReportHeart> callback) {
        // Posts only the id; the reply is expected as a ReportHeart.
        http().post(ReportHeart.class, "/api/calls/heart", params("id", id), callback);
    }

    @Override
    public void throwBall(String id, RequestDataCallback<ThrowBallDialogInfo> callback) {
        http().post(ThrowBallDialogInfo.class, "/api/calls/throw_ball", params("id", id), callback);
    }

    @Override
    public void getSpeedDating(String level, RequestDataCallback<SpeedDating> callback) {
        // getSpeedDating lists by level, while fetchSpeedDating reads one entry by id and message
        // id from a separate detail path.
        http().get(SpeedDating.class, "/api/speed_datings", params("level", level), callback);
    }

    @Override
    public void fetchSpeedDating(String id, String messageId, RequestDataCallback<SpeedDating> callback) {
        http().get(SpeedDating.class, "/api/speed_datings/detail", params("id", id, "message_id", messageId), callback);
    }

    @Override
    public void sendCallStatus(String id, String status, String reason, int duration, RequestDataCallback<BaseProtocol> callback) {
        // Duration is sent as decimal text, so 75 becomes "75"; every other field goes as given.
        http().post(BaseProtocol.class, "/api/calls/status", params("id", id, "status", status, "reason", reason, "duration", "" + duration), callback);
    }

    @Override
    public void submitCallResult(String id, String result, String rating, String gift,
                                 String duration, String content, RequestDataCallback<GeneralResultP> callback) {
        // Unlike sendCallStatus, the duration here is already text and is sent unchanged.
        http().post(GeneralResultP.class, "/api/calls/result", params("id", id, "result", result, "rating", rating,
                "gift", gift, "duration", duration, "content", content), callback);
    }

    @Override
    public void fetchCommentOptions(String level, RequestDataCallback<CommentOptionListP> callback) {
        http().get(CommentOptionListP.class, "/api/calls/comment_options", params("level", level), callback);
    }

    @Override
    public void cancelCall(String id, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/calls/cancel", params("id", id), callback);
    }

    @Override
    public void sendCallEvent(int id, String event, String content, RequestDataCallback<BaseProtocol> callback) {
        // The int id is sent as decimal text.
        http().post(BaseProtocol.class, "/api/calls/events", params("id", "" + id, "event", event, "content", content), callback);
    }

    @Override
    public void fetchCallRecords(CallRecordListP records, RequestDataCallback<CallRecordListP> callback) {
        http().get(CallRecordListP.class, "/api/calls/records", null, callback);
    }
}
