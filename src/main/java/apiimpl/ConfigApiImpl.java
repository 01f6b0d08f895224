/*
 * Maps each configuration, agreement, banner, payment and red-packet request to one HTTPCaller
 * call. Arguments are sent as string pairs from params, with ints and booleans turned into text.
 * Most methods are asynchronous and report through the caller's callback. uploadFile instead
 * returns its reply directly, reportState sends without a callback, and fetchConfigByCode relays
 * the reply to a JsCallback. UploadP is the reply type for uploads.
 */
package apiimpl;

import com.app.model.CustomerProgress;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenusP;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.LoveStoryListP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.TelevisionsListP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.PurviewGuide;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.UserAgreement;

import api.ConfigApi;
import callback.JsCallback;

import static com.app.model.net.HTTPCaller.params;

/**
 * ConfigApi over HTTP.
 */
public class ConfigApiImpl implements ConfigApi {
    private static final ConfigApiImpl instance = new ConfigApiImpl();

    public static ConfigApi getInstance() {
        return instance;
    }

    /**
     * Fetched on each call; the class keeps no state of its own.
     */
    private HTTPCaller http() {
        return HTTPCaller.Instance();
    }

    @Override
    public void fetchUserAgreement(RequestDataCallback<UserAgreement> callback) {
        http().get(UserAgreement.class, "/api/agreements/user", null, callback);
    }

    @Override
    public void fetchBannerList(RequestDataCallback<BannerListP> callback) {
        http().get(BannerListP.class, "/api/banners", null, callback);
    }

    @Override
    public void fetchRedPacketList(String tag, RequestDataCallback<RedPacket> callback) {
        // Lists by tag on the base red-packet path, the same path sendRedPacket posts to.
        http().get(RedPacket.class, "/api/red_packets", params("tag", tag), callback);
    }

    @Override
    public void fetchTelevisions(String type, RequestDataCallback<TelevisionsListP> callback) {
        http().get(TelevisionsListP.class, "/api/televisions", params("type", type), callback);
    }

    @Override
    public void fetchProductChannels(RequestDataCallback<ProductChannels> callback) {
        http().get(ProductChannels.class, "/api/product_channels", null, callback);
    }

    @Override
    public void fetchAppMenus(String version, RequestDataCallback<AppMenusP> callback) {
        http().get(AppMenusP.class, "/api/app_menus", params("version", version), callback);
    }

    @Override
    public void fetchInviteShare(String type, String page, String channel, RequestDataCallback<InviteShareP> callback) {
        // type, page and channel are sent as given, with page already as text.
        http().get(InviteShareP.class, "/api/invite_shares", params("type", type, "page", page, "channel", channel), callback);
    }

    @Override
    public void fetchInviteShareList(String count, String data, RequestDataCallback<InviteShareP> callback) {
        http().get(InviteShareP.class, "/api/invite_shares/list", params("count", count, "data", data), callback);
    }

    @Override
    public void fetchClientConfig(RequestDataCallback<ClientConfigP> callback) {
        // Takes no arguments and sends no parameters.
        http().get(ClientConfigP.class, "/api/client_configs", null, callback);
    }

    @Override
    public void fetchPaymentsByName(String name, RequestDataCallback<PaymentsP> callback) {
        http().get(PaymentsP.class, "/api/payments", params("name", name), callback);
    }

    @Override
    public void reportConfig(String id, String key, String value, RequestDataCallback<BaseProtocol> callback) {
        // Posts an id with one key and value pair.
        http().post(BaseProtocol.class, "/api/configs/report", params("id", id, "key", key, "value", value), callback);
    }

    @Override
    public void fetchPurviewNotify(int page, int type, RequestDataCallback<PurviewNotify> callback) {
        // Both page and type are sent as decimal text.
        http().get(PurviewNotify.class, "/api/purview_notifies", params("page", "" + page, "type", "" + type), callback);
    }

    @Override
    public void fetchLoveStories(String id, RequestDataCallback<LoveStoryListP> callback) {
        http().get(LoveStoryListP.class, "/api/love_stories", params("id", id), callback);
    }

    @Override
    public void reportLog(String url, RequestDataCallback<BaseProtocol> callback) {
        // Posts the given url as the log entry.
        http().post(BaseProtocol.class, "/api/logs", params("url", url), callback);
    }

    @Override
    public void setDefaultConfig(String id, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/configs/default", params("id", id), callback);
    }

    @Override
    public void reportState(boolean enable, String type, String key, String value) {
        // A null callback is passed, so callers get no reply from this method.
        http().post(BaseProtocol.class, "/api/states", params("enable", "" + enable, "type", type, "key", key, "value", value), null);
    }

    /**
     * Uploads the file at filePath and gives the address it is served at, or null; waits for the
     * server, so call it off the main thread.
     */
    @Override
    public String uploadFile(String filePath, String type) {
        UploadP result = http().upload(UploadP.class, "/api/uploads", filePath, params("type", type));
        // A missing reply or any nonzero error gives null. For example, error 0 with url set
        // returns that url.
        return result == null || result.getError() != 0 ? null : result.url;
    }

    /**
     * Upload reply: the usual protocol fields plus the address the file was stored under.
     */
    public static class UploadP extends BaseProtocol {
        public String url;
    }

    @Override
    public void fetchConfigByKey(String id, String key, RequestDataCallback<GeneralResultP> callback) {
        // The key, type and id lookups each use their own path; this one needs both an id and a
        // key.
        http().get(GeneralResultP.class, "/api/configs/key", params("id", id, "key", key), callback);
    }

    @Override
    public void fetchConfigByCode(String key, String code, final JsCallback callback, CustomerProgress progress) {
        http().get(GeneralResultP.class, "/api/configs/code", params("key", key, "code", code), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                // The requested code goes back along with the result, letting the receiver match
                // the reply to its request. With no JsCallback, the reply is dropped.
                if (callback != null) callback.invoke(code, obj);
            }
        });
    }

    @Override
    public void fetchRedPacketByKey(String type, RequestDataCallback<RedPacket> callback) {
        // The key variant sends only a type, while fetchRedPacketByPair adds an id on its own
        // path.
        http().get(RedPacket.class, "/api/red_packets/key", params("type", type), callback);
    }

    @Override
    public void fetchRedPacketByPair(String id, String type, RequestDataCallback<RedPacket> callback) {
        http().get(RedPacket.class, "/api/red_packets/pair", params("id", id, "type", type), callback);
    }

    @Override
    public void fetchPayments(String key, String name, String channel, RequestDataCallback<PaymentsP> callback) {
        // Same path as fetchPaymentsByName, with key and channel sent alongside the name.
        http().get(PaymentsP.class, "/api/payments", params("key", key, "name", name, "channel", channel), callback);
    }

    @Override
    public void fetchRedPacketById(String id, RequestDataCallback<RedPacket> callback) {
        // Same path and parameter as fetchRedPacketDetail.
        http().get(RedPacket.class, "/api/red_packets/detail", params("id", id), callback);
    }

    @Override
    public void sendRedPacket(String type, String id, String count, String amount, String content, String password, int num, RequestDataCallback<RedPacket> callback) {
        // num is sent as decimal text, while count and amount are already strings and go
        // unchanged.
        http().post(RedPacket.class, "/api/red_packets", params("type", type, "id", id, "count", count,
                "amount", amount, "content", content, "password", password, "num", "" + num), callback);
    }

    @Override
    public void fetchPrivacyAgreement(RequestDataCallback<UserAgreement> callback) {
        // Same reply type as fetchUserAgreement, read from the privacy path.
        http().get(UserAgreement.class, "/api/agreements/privacy", null, callback);
    }

    @Override
    public void fetchPurviewGuide(RequestDataCallback<PurviewGuide> callback) {
        http().get(PurviewGuide.class, "/api/purview_guides", null, callback);
    }

    @Override
    public void fetchGeneralResult(String apiPath, String param1, String param2, String param3, RequestDataCallback<GeneralResultP> callback) {
        // The path comes from the caller, and the three values go under the generic names k1, k2
        // and k3.
        http().post(GeneralResultP.class, apiPath, params("k1", param1, "k2", param2, "k3", param3), callback);
    }

    @Override
    public void fetchBannerListByType(String type, RequestDataCallback<BannerListP> callback) {
        // Same path as fetchBannerList, but filtered by type.
        http().get(BannerListP.class, "/api/banners", params("type", type), callback);
    }

    @Override
    public void fetchRedPacketDetail(String id, RequestDataCallback<RedPacket> callback) {
        http().get(RedPacket.class, "/api/red_packets/detail", params("id", id), callback);
    }

    @Override
    public void fetchConfigByType(String type, RequestDataCallback<BaseProtocol> callback) {
        http().get(BaseProtocol.class, "/api/configs/type", params("type", type), callback);
    }

    @Override
    public void fetchConfigById(String id, RequestDataCallback<BaseProtocol> callback) {
        http().get(BaseProtocol.class, "/api/configs/id", params("id", id), callback);
    }
}
