package api;

import com.app.model.protocol.bean.ProtocolUrlB;

import java.util.List;

/**
 * 协议地址管理
 */
public interface ProtocolUrlManager {

    /**
     * 获取
     * @param type 类型
     * @return 协议地址
     */
    String getProtocolUrl(String type);

    /**
     * 缓存
     *
     * @param list 列表
     */
    void cacheProtocolUrls(List<ProtocolUrlB> list);

    /**
     * @param type 类型
     * @param url 地址
     * @param enabled 是否启用
     * @param active 是否active
     */
    void saveUrlState(String type, String url, boolean enabled, boolean active);

    /**
     * @param type 类型
     * @param url 地址
     * @param enabled 是否启用
     */
    void setUrlEnabled(String type, String url, boolean enabled);

}
