package api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;

/**
 * 红包相关接口
 */
public interface RedPacketApi {


    /**
     * 获取红包
     * @param code 红包码
     * @param callback 回调
     */
    void fetchRedPacketByCode(String code, RequestDataCallback<RedPacket> callback);

}
