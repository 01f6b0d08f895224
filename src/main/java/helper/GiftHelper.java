package helper;

import android.widget.Toast;

import api.ApiFactory;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Gift;

/**
 * Sends one gift from the signed-in user to a user; the result (sent, or why not, such as too few
 * diamonds) is shown as a toast and handed to the callback when one is given.
 */
public class GiftHelper {
    public static void sendGift(Gift gift, String note, final RequestDataCallback<Gift> callback, int userId) {
        // The count is always "1"; the sender is the signed-in user and the price is the gift's
        // own.
        ApiFactory.getGiftApi().sendGift(String.valueOf(gift.getId()), "1", String.valueOf(userId),
                RuntimeData.getInstance().getUserId(), gift.getPrice(), note, new RequestDataCallback<Gift>() {
                    @Override
                    public void dataCallback(Gift result) {
                        // A null result shows the generic request-failed text; error 0 means sent,
                        // and any other code shows the server's reason.
                        String message = result == null ? RuntimeData.getInstance().getContext().getString(com.app.core.R.string.error_request_fail)
                                : result.getError() == 0 ? "赠送成功" : result.getError_reason();
                        Toast.makeText(RuntimeData.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
                        // The callback runs after the toast and also gets null results.
                        if (callback != null) callback.dataCallback(result);
                    }
                });
    }
}
