package api;

import com.app.model.CustomerProgress;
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

import callback.JsCallback;

/**
 * 配置相关接口
 */
public interface ConfigApi {

    /**
     * This yields the same UserAgreement type as fetchPrivacyAgreement. Only the method chosen
     * distinguishes the two.
     */
    void fetchUserAgreement(RequestDataCallback<UserAgreement> data);

    void fetchBannerList(RequestDataCallback<BannerListP> data);

    void fetchRedPacketList(String tag, RequestDataCallback<RedPacket> data);

    void fetchTelevisions(String type, RequestDataCallback<TelevisionsListP> data);

    void fetchProductChannels(RequestDataCallback<ProductChannels> data);

    void fetchAppMenus(String version, RequestDataCallback<AppMenusP> data);

    /**
     * Three Strings whose order alone tells them apart.
     */
    void fetchInviteShare(String p0, String page, String p2, RequestDataCallback<InviteShareP> data);

    /**
     * @param count 数量
     * @param data 参数
     * @param p2 回调
     */
    void fetchInviteShareList(String count, String data, RequestDataCallback<InviteShareP> p2);

    /**
     * This takes no parameters, so every call requests the same config.
     */
    void fetchClientConfig(RequestDataCallback<ClientConfigP> data);

    /**
     * @param type 类型
     * @param data 回调
     */
    void fetchPaymentsByName(String type, RequestDataCallback<PaymentsP> data);

    /**
     * 拉取数据
     * @param callId 通话ID
     * @param p1 参数1
     * @param p2 参数2
     * @param data 回调
     */
    void fetchBaseByThree(String callId, String p1, String p2, RequestDataCallback<BaseProtocol> data);

    /**
     * Both arguments are ints. Page comes first.
     */
    void fetchPurviewNotify(int page, int p1, RequestDataCallback<PurviewNotify> data);

    /**
     * @param callId 通话ID
     * @param data 回调
     */
    void fetchLoveStories(String callId, RequestDataCallback<LoveStoryListP> data);

    /**
     * @param count 数量
     * @param data 回调
     */
    void fetchBaseConfig(String count, RequestDataCallback<BaseProtocol> data);

    /**
     * @param callId 通话ID
     * @param data 回调
     */
    void fetchBaseDefault(String callId, RequestDataCallback<BaseProtocol> data);

    /**
     * @param enable 是否启用
     * @param p1 参数1
     * @param p2 参数2
     * @param p3 参数3
     */
    void saveConfigFlag(boolean enable, String p1, String p2, String p3);

    /**
     * This is the only method here that returns a value directly, with no request callback, so the
     * URL is available synchronously.
     */
    String buildConfigUrl(String callId, String p1);

    /**
     * @param callId 通话ID
     * @param p1 参数1
     * @param data 回调
     */
    void fetchBaseByKey(String callId, String p1, RequestDataCallback<GeneralResultP> data);

    /**
     * @param k key
     * @param k2 k2
     * @param callback 回调
     * @param progress 进度
     */
    void fetchBaseByCode(String k, String k2, JsCallback callback, CustomerProgress progress);

    /**
     * @param type 类型
     * @param data 回调
     */
    void fetchRedPacketByKey(String type, RequestDataCallback<RedPacket> data);

    /**
     * @param callId 通话ID
     * @param p1 参数1
     * @param data 回调
     */
    void fetchRedPacketByPair(String callId, String p1, RequestDataCallback<RedPacket> data);

    /**
     * @param k k
     * @param type 类型
     * @param p1 参数1
     * @param data 回调
     */
    void fetchPayments(String k, String type, String p1, RequestDataCallback<PaymentsP> data);

    /**
     * @param page 页码
     * @param data 回调
     */
    void fetchRedPacketById(String page, RequestDataCallback<RedPacket> data);

    /**
     * @param type 类型
     * @param callId 通话ID
     * @param p6 回调
     */
    void fetchRedPacketByParams(String type, String callId, String count, String data, String p3, String p4, int p5, RequestDataCallback<RedPacket> p6);

    /**
     * Compare fetchUserAgreement, which delivers the same result type.
     */
    void fetchPrivacyAgreement(RequestDataCallback<UserAgreement> data);

    void fetchPurviewGuide(RequestDataCallback<PurviewGuide> data);

    /**
     * Four positional Strings precede the callback.
     */
    void fetchGeneralResult(String p0, String p1, String p2, String p3, RequestDataCallback<GeneralResultP> data);

    void fetchBannerListByType(String type, RequestDataCallback<BannerListP> data);

    /**
     * The id is passed as a String, unlike the int ids in other APIs.
     */
    void fetchRedPacketDetail(String id, RequestDataCallback<RedPacket> data);

    /**
     * Same base result type as fetchBaseById. Only the method chosen tells the server call apart.
     */
    void fetchBaseByType(String type, RequestDataCallback<BaseProtocol> data);

    void fetchBaseById(String id, RequestDataCallback<BaseProtocol> data);

}
