/*
 * Looks up a red packet by its code with one GET and passes the parsed RedPacket to the callback.
 */
package apiimpl;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;

import api.RedPacketApi;

import static com.app.model.net.HTTPCaller.params;

/**
 * RedPacketApi over HTTP.
 */
public class RedPacketApiImpl implements RedPacketApi {
    private static final RedPacketApiImpl instance = new RedPacketApiImpl();

    public static RedPacketApi getInstance() {
        return instance;
    }

    @Override
    public void fetchRedPacketByCode(String code, RequestDataCallback<RedPacket> callback) {
        // Calls HTTPCaller.Instance() directly instead of through a helper, and sends code as
        // given.
        HTTPCaller.Instance().get(RedPacket.class, "/api/red_packets/code", params("code", code), callback);
    }
}
