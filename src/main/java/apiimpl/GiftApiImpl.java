/*
 * Turns the gift calls of GiftApi into HTTP requests, one per method. Each method passes its
 * callback through to HTTPCaller, so the result arrives asynchronously. Arguments are flattened
 * into string parameters: prices become decimal strings and the all flag becomes "1" or "0". The
 * single shared instance holds no state.
 */
package apiimpl;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Gift;

import api.GiftApi;

import static com.app.model.net.HTTPCaller.params;

/**
 * GiftApi over HTTP.
 */
public class GiftApiImpl implements GiftApi {
    private static final GiftApiImpl instance = new GiftApiImpl();

    public static GiftApi getInstance() {
        return instance;
    }

    private HTTPCaller http() {
        return HTTPCaller.Instance();
    }

    @Override
    public void fetchGiftReceivers(String type, String receiverId, UserListP protocol, RequestDataCallback<UserListP> callback) {
        // The page comes from UserApiImpl.nextPage(protocol), so the list already loaded decides
        // which page is asked for next. type and receiverId are sent as given.
        http().get(UserListP.class, "/api/gifts/receivers", params("type", type, "receiver_id", receiverId,
                "page", UserApiImpl.nextPage(protocol)), callback);
    }

    @Override
    public void fetchGiftList(String type, RequestDataCallback<GiftListP> callback) {
        http().get(GiftListP.class, "/api/gifts", params("type", type), callback);
    }

    @Override
    public void fetchSelectNumbers(RequestDataCallback<SelectNumberP> callback) {
        // Passes null for the parameters, and the answer is parsed as a SelectNumberP.
        http().get(SelectNumberP.class, "/api/gifts/select_numbers", null, callback);
    }

    @Override
    public void sendGift(String giftId, String giftNum, String userId, String senderId, int price, String note, RequestDataCallback<Gift> callback) {
        // giftNum stays a string, while price is an int turned into its decimal form, so 100
        // becomes "100". The sent gift comes back as a Gift.
        http().post(Gift.class, "/api/gifts/send", params("gift_id", giftId, "num", giftNum, "user_id", userId,
                "sender_id", senderId, "price", "" + price, "note", note), callback);
    }

    @Override
    public void sendGiftBatch(String giftId, String giftNum, String batchNum, int price, String userId, String type, String note, RequestDataCallback<Gift> callback) {
        // batchNum goes out as batch_num next to num. These are separate fields, and neither is
        // checked here.
        http().post(Gift.class, "/api/gifts/send_batch", params("gift_id", giftId, "num", giftNum, "batch_num", batchNum,
                "price", "" + price, "user_id", userId, "type", type, "note", note), callback);
    }

    @Override
    public void sendGiftToMany(String giftId, String giftNum, String userId, String senderId, int price, String note, String type, RequestDataCallback<Gift> callback) {
        // The userId argument is sent under the plural key user_ids, so the caller is the one who
        // puts the recipients into that single string.
        http().post(Gift.class, "/api/gifts/send_many", params("gift_id", giftId, "num", giftNum, "user_ids", userId,
                "sender_id", senderId, "price", "" + price, "note", note, "type", type), callback);
    }

    @Override
    public void sendGiftToOption(String giftId, String optionId, String optionType, boolean all, String sex, String userIds, RequestDataCallback<Gift> callback) {
        // all becomes "1" when true and "0" when false. sex and userIds are passed through as
        // given.
        http().post(Gift.class, "/api/gifts/send_option", params("gift_id", giftId, "option_id", optionId, "option_type", optionType,
                "all", all ? "1" : "0", "sex", sex, "user_ids", userIds), callback);
    }

    @Override
    public void fetchGiftHistory(String receiverId, String giftId, String page, String pageSize, RequestDataCallback<GiftListP> callback) {
        // page and pageSize arrive as strings and are sent unchanged, with pageSize under
        // per_page. No default value is filled in here.
        http().get(GiftListP.class, "/api/gifts/histories", params("receiver_id", receiverId, "gift_id", giftId,
                "page", page, "per_page", pageSize), callback);
    }
}
