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

    private HTTPCaller http() {
        return HTTPCaller.Instance();
    }

    @Override
    public void fetchUserAgreement(RequestDataCallback<UserAgreement> data) {
        http().get(UserAgreement.class, "/api/agreements/user", null, data);
    }

    @Override
    public void fetchBannerList(RequestDataCallback<BannerListP> data) {
        http().get(BannerListP.class, "/api/banners", null, data);
    }

    @Override
    public void fetchRedPacketList(String tag, RequestDataCallback<RedPacket> data) {
        http().get(RedPacket.class, "/api/red_packets", params("tag", tag), data);
    }

    @Override
    public void fetchTelevisions(String type, RequestDataCallback<TelevisionsListP> data) {
        http().get(TelevisionsListP.class, "/api/televisions", params("type", type), data);
    }

    @Override
    public void fetchProductChannels(RequestDataCallback<ProductChannels> data) {
        http().get(ProductChannels.class, "/api/product_channels", null, data);
    }

    @Override
    public void fetchAppMenus(String version, RequestDataCallback<AppMenusP> data) {
        http().get(AppMenusP.class, "/api/app_menus", params("version", version), data);
    }

    @Override
    public void fetchInviteShare(String p0, String page, String p2, RequestDataCallback<InviteShareP> data) {
        http().get(InviteShareP.class, "/api/invite_shares", params("type", p0, "page", page, "channel", p2), data);
    }

    @Override
    public void fetchInviteShareList(String count, String data, RequestDataCallback<InviteShareP> p2) {
        http().get(InviteShareP.class, "/api/invite_shares/list", params("count", count, "data", data), p2);
    }

    @Override
    public void fetchClientConfig(RequestDataCallback<ClientConfigP> data) {
        http().get(ClientConfigP.class, "/api/client_configs", null, data);
    }

    @Override
    public void fetchPaymentsByName(String type, RequestDataCallback<PaymentsP> data) {
        http().get(PaymentsP.class, "/api/payments", params("name", type), data);
    }

    @Override
    public void fetchBaseByThree(String callId, String p1, String p2, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/configs/report", params("id", callId, "key", p1, "value", p2), data);
    }

    @Override
    public void fetchPurviewNotify(int page, int p1, RequestDataCallback<PurviewNotify> data) {
        http().get(PurviewNotify.class, "/api/purview_notifies", params("page", "" + page, "type", "" + p1), data);
    }

    @Override
    public void fetchLoveStories(String callId, RequestDataCallback<LoveStoryListP> data) {
        http().get(LoveStoryListP.class, "/api/love_stories", params("id", callId), data);
    }

    @Override
    public void fetchBaseConfig(String count, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/logs", params("url", count), data);
    }

    @Override
    public void fetchBaseDefault(String callId, RequestDataCallback<BaseProtocol> data) {
        http().post(BaseProtocol.class, "/api/configs/default", params("id", callId), data);
    }

    @Override
    public void saveConfigFlag(boolean enable, String p1, String p2, String p3) {
        http().post(BaseProtocol.class, "/api/states", params("enable", "" + enable, "type", p1, "key", p2, "value", p3), null);
    }

    /**
     * Uploads the file at filePath and gives the address it is served at, or null; waits for the
     * server, so call it off the main thread.
     */
    @Override
    public String buildConfigUrl(String filePath, String type) {
        UploadP result = http().upload(UploadP.class, "/api/uploads", filePath, params("type", type));
        return result == null || result.getError() != 0 ? null : result.url;
    }

    public static class UploadP extends BaseProtocol {
        public String url;
    }

    @Override
    public void fetchBaseByKey(String callId, String p1, RequestDataCallback<GeneralResultP> data) {
        http().get(GeneralResultP.class, "/api/configs/key", params("id", callId, "key", p1), data);
    }

    @Override
    public void fetchBaseByCode(String k, String k2, final JsCallback callback, CustomerProgress progress) {
        http().get(GeneralResultP.class, "/api/configs/code", params("key", k, "code", k2), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                if (callback != null) callback.invoke(k2, obj);
            }
        });
    }

    @Override
    public void fetchRedPacketByKey(String type, RequestDataCallback<RedPacket> data) {
        http().get(RedPacket.class, "/api/red_packets/key", params("type", type), data);
    }

    @Override
    public void fetchRedPacketByPair(String callId, String p1, RequestDataCallback<RedPacket> data) {
        http().get(RedPacket.class, "/api/red_packets/pair", params("id", callId, "type", p1), data);
    }

    @Override
    public void fetchPayments(String k, String type, String p1, RequestDataCallback<PaymentsP> data) {
        http().get(PaymentsP.class, "/api/payments", params("key", k, "name", type, "channel", p1), data);
    }

    @Override
    public void fetchRedPacketById(String page, RequestDataCallback<RedPacket> data) {
        http().get(RedPacket.class, "/api/red_packets/detail", params("id", page), data);
    }

    @Override
    public void fetchRedPacketByParams(String type, String callId, String count, String data, String p3, String p4, int p5, RequestDataCallback<RedPacket> p6) {
        http().post(RedPacket.class, "/api/red_packets", params("type", type, "id", callId, "count", count,
                "amount", data, "content", p3, "password", p4, "num", "" + p5), p6);
    }

    @Override
    public void fetchPrivacyAgreement(RequestDataCallback<UserAgreement> data) {
        http().get(UserAgreement.class, "/api/agreements/privacy", null, data);
    }

    @Override
    public void fetchPurviewGuide(RequestDataCallback<PurviewGuide> data) {
        http().get(PurviewGuide.class, "/api/purview_guides", null, data);
    }

    @Override
    public void fetchGeneralResult(String p0, String p1, String p2, String p3, RequestDataCallback<GeneralResultP> data) {
        http().post(GeneralResultP.class, p0, params("k1", p1, "k2", p2, "k3", p3), data);
    }

    @Override
    public void fetchBannerListByType(String type, RequestDataCallback<BannerListP> data) {
        http().get(BannerListP.class, "/api/banners", params("type", type), data);
    }

    @Override
    public void fetchRedPacketDetail(String id, RequestDataCallback<RedPacket> data) {
        http().get(RedPacket.class, "/api/red_packets/detail", params("id", id), data);
    }

    @Override
    public void fetchBaseByType(String type, RequestDataCallback<BaseProtocol> data) {
        http().get(BaseProtocol.class, "/api/configs/type", params("type", type), data);
    }

    @Override
    public void fetchBaseById(String id, RequestDataCallback<BaseProtocol> data) {
        http().get(BaseProtocol.class, "/api/configs/id", params("id", id), data);
    }
}
