package api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Gift;

/**
 * Gift sending and listing calls.
 */
public interface GiftApi {
    void fetchGiftReceivers(String type, String receiverId, UserListP protocol, RequestDataCallback<UserListP> callback);

    void fetchGiftList(String type, RequestDataCallback<GiftListP> callback);

    void fetchSelectNumbers(RequestDataCallback<SelectNumberP> callback);

    /**
     * The gift count is a String while the price is an int, so callers convert counts to text
     * before calling.
     */
    void sendGift(String giftId, String giftNum, String userId, String senderId, int price, String note, RequestDataCallback<Gift> callback);

    /**
     * The batch variant puts price before userId, unlike sendGift. Watch the argument order.
     */
    void sendGiftBatch(String giftId, String giftNum, String batchNum, int price, String userId, String type, String note, RequestDataCallback<Gift> callback);

    void sendGiftToMany(String giftId, String giftNum, String userId, String senderId, int price, String note, String type, RequestDataCallback<Gift> callback);

    /**
     * Sends a gift, one to each member reached through an option (optionType with its id, such as
     * a group chat's "groupmember_batch"): with all, every member of the given sex, else the
     * comma-separated user ids.
     */
    void sendGiftToOption(String giftId, String optionId, String optionType, boolean all, String sex, String userIds, RequestDataCallback<Gift> callback);

    /**
     * Page and page size are passed as Strings.
     */
    void fetchGiftHistory(String receiverId, String giftId, String page, String pageSize, RequestDataCallback<GiftListP> callback);
}
