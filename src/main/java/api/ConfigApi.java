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
    void fetchUserAgreement(RequestDataCallback<UserAgreement> callback);

    void fetchBannerList(RequestDataCallback<BannerListP> callback);

    void fetchRedPacketList(String tag, RequestDataCallback<RedPacket> callback);

    void fetchTelevisions(String type, RequestDataCallback<TelevisionsListP> callback);

    void fetchProductChannels(RequestDataCallback<ProductChannels> callback);

    void fetchAppMenus(String version, RequestDataCallback<AppMenusP> callback);

    /**
     * Three Strings whose order alone tells them apart.
     */
    void fetchInviteShare(String type, String page, String channel, RequestDataCallback<InviteShareP> callback);

    /**
     * @param count 数量
     * @param data 参数
     * @param callback 回调
     */
    void fetchInviteShareList(String count, String data, RequestDataCallback<InviteShareP> callback);

    /**
     * This takes no parameters, so every call requests the same config.
     */
    void fetchClientConfig(RequestDataCallback<ClientConfigP> callback);

    /**
     * @param name 类型
     * @param callback 回调
     */
    void fetchPaymentsByName(String name, RequestDataCallback<PaymentsP> callback);

    /**
     * 上报配置
     * @param id ID
     * @param key 键
     * @param value 值
     * @param callback 回调
     */
    void reportConfig(String id, String key, String value, RequestDataCallback<BaseProtocol> callback);

    /**
     * Both arguments are ints. Page comes first.
     */
    void fetchPurviewNotify(int page, int type, RequestDataCallback<PurviewNotify> callback);

    /**
     * @param id ID
     * @param callback 回调
     */
    void fetchLoveStories(String id, RequestDataCallback<LoveStoryListP> callback);

    /**
     * @param url 地址
     * @param callback 回调
     */
    void reportLog(String url, RequestDataCallback<BaseProtocol> callback);

    /**
     * @param id ID
     * @param callback 回调
     */
    void setDefaultConfig(String id, RequestDataCallback<BaseProtocol> callback);

    /**
     * @param enable 是否启用
     * @param type 类型
     * @param key 键
     * @param value 值
     */
    void reportState(boolean enable, String type, String key, String value);

    /**
     * This is the only method here that returns a value directly, with no request callback, so the
     * URL is available synchronously.
     */
    String uploadFile(String filePath, String type);

    /**
     * @param id ID
     * @param key 键
     * @param callback 回调
     */
    void fetchConfigByKey(String id, String key, RequestDataCallback<GeneralResultP> callback);

    /**
     * @param key key
     * @param code 编码
     * @param callback 回调
     * @param progress 进度
     */
    void fetchConfigByCode(String key, String code, JsCallback callback, CustomerProgress progress);

    /**
     * @param type 类型
     * @param callback 回调
     */
    void fetchRedPacketByKey(String type, RequestDataCallback<RedPacket> callback);

    /**
     * @param id ID
     * @param type 类型
     * @param callback 回调
     */
    void fetchRedPacketByPair(String id, String type, RequestDataCallback<RedPacket> callback);

    /**
     * @param key 键
     * @param name 类型
     * @param channel 渠道
     * @param callback 回调
     */
    void fetchPayments(String key, String name, String channel, RequestDataCallback<PaymentsP> callback);

    /**
     * @param id ID
     * @param callback 回调
     */
    void fetchRedPacketById(String id, RequestDataCallback<RedPacket> callback);

    /**
     * @param type 类型
     * @param id ID
     * @param callback 回调
     */
    void sendRedPacket(String type, String id, String count, String amount, String content, String password, int num, RequestDataCallback<RedPacket> callback);

    /**
     * Compare fetchUserAgreement, which delivers the same result type.
     */
    void fetchPrivacyAgreement(RequestDataCallback<UserAgreement> callback);

    void fetchPurviewGuide(RequestDataCallback<PurviewGuide> callback);

    /**
     * Four positional Strings precede the callback.
     */
    void fetchGeneralResult(String apiPath, String param1, String param2, String param3, RequestDataCallback<GeneralResultP> callback);

    void fetchBannerListByType(String type, RequestDataCallback<BannerListP> callback);

    /**
     * The id is passed as a String, unlike the int ids in other APIs.
     */
    void fetchRedPacketDetail(String id, RequestDataCallback<RedPacket> callback);

    /**
     * Same base result type as fetchConfigById. Only the method chosen tells the server call apart.
     */
    void fetchConfigByType(String type, RequestDataCallback<BaseProtocol> callback);

    void fetchConfigById(String id, RequestDataCallback<BaseProtocol> callback);

}
