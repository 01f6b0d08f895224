/*
 * Sends the voice-room calls of RoomApi to the server through HTTPCaller, one request per method,
 * passing the caller's callback on so answers arrive asynchronously. Room ids, user ids, seats and
 * states are ints sent as decimal strings. Four calls let the caller choose the class the answer
 * is parsed into: createRoom, loadRoomList, loadRoomItems and loadRoomRecords. These go through
 * raw types, so the class given must match what the callback expects.
 */
package apiimpl;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.RoomChatListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.VoiceAuthListP;
import com.app.model.protocol.VoiceRoomForbiddenUserP;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.model.protocol.bean.VoiceRoomDetail;
import com.app.model.protocol.bean.VoiceRoomModeP;
import com.app.model.protocol.bean.VoiceRoomPrepare;

import java.util.Map;

import api.RoomApi;

import static com.app.model.net.HTTPCaller.params;

/**
 * The voice-room API (RoomApi) over HTTP; ApiFactory hands it out as getRoomApi().
 */
public class RoomApiImpl implements RoomApi {
    private static final RoomApiImpl instance = new RoomApiImpl();

    public static RoomApi getInstance() {
        return instance;
    }

    /**
     * Looks up HTTPCaller.Instance() again on every request instead of caching it.
     */
    private HTTPCaller http() {
        return HTTPCaller.Instance();
    }

    /** A request whose answer is read as the class the caller names. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void getAs(Class responseClass, String path, Map<String, String> query, RequestDataCallback callback) {
        // A raw Class and a raw callback let one helper serve any VoiceRoomBaseP subclass. The
        // compiler therefore no longer checks that responseClass fits the callback, and a mismatch
        // surfaces only at runtime, as a ClassCastException where the callback uses the object.
        http().get(responseClass, path, query, callback);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void createRoom(String name, String cover, String notice, String type, String password, String extra, Class responseClass,
                           RequestDataCallback<? extends VoiceRoomBaseP> callback) {
        // The wildcard callback is cast to raw so it fits HTTPCaller.post. All six text fields are
        // sent as given, with cover sent under cover_url.
        http().post(responseClass, "/api/voice_rooms/create", params("name", name, "cover_url", cover, "notice", notice,
                "type", type, "password", password, "extra", extra), (RequestDataCallback) callback);
    }

    @Override
    public void enterRoom(int roomId, String password, RequestDataCallback<VoiceRoom> callback) {
        // password is sent with the room id, and the room comes back as a VoiceRoom.
        http().post(VoiceRoom.class, "/api/voice_rooms/enter", params("id", "" + roomId, "password", password), callback);
    }

    @Override
    public void setRoomMode(int roomId, String mode, VoiceRoomModeP modeP, RequestDataCallback<VoiceRoomModeP> callback) {
        // Posts to /api/voice_rooms/mode with the room id. updateRoomMode posts to the same path
        // with only the mode, and getRoomMode reads it with GET.
        http().post(VoiceRoomModeP.class, "/api/voice_rooms/mode", params("id", "" + roomId, "mode", mode), callback);
    }

    @Override
    public void lockSeat(int roomId, int seat, RequestDataCallback<BaseProtocol> callback) {
        // The seat number is sent as an int string; lockSeat, unlockSeat, setSeatState and
        // removeFromSeat all address a seat this way.
        http().post(BaseProtocol.class, "/api/voice_rooms/seats/lock", params("id", "" + roomId, "seat", "" + seat), callback);
    }

    @Override
    public void loadRoomList(int page, String type, Class responseClass, RequestDataCallback<? extends VoiceRoomBaseP> callback) {
        // page and type are sent with the request, and the answer is parsed into responseClass.
        getAs(responseClass, "/api/voice_rooms", params("page", "" + page, "type", type), callback);
    }

    @Override
    public void updateForbiddenUser(int roomId, VoiceRoomForbiddenUserP forbiddenUsers, RequestDataCallback<VoiceRoomForbiddenUserP> callback) {
        // Sends the same GET as getForbiddenUsers, keyed on the room id.
        http().get(VoiceRoomForbiddenUserP.class, "/api/voice_rooms/forbidden_users", params("id", "" + roomId), callback);
    }

    @Override
    public void grantAdmin(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        // grantAdmin and removeAdmin differ only in the path, create or remove. Both send the room
        // id and the user id.
        http().post(BaseProtocol.class, "/api/voice_rooms/admins/create", params("id", "" + roomId, "user_id", "" + userId), callback);
    }

    @Override
    public void takeMicrophone(int roomId, RequestDataCallback<BaseProtocol> callback) {
        // takeMicrophone sends only the room id, while releaseMicrophone also names the user.
        http().post(BaseProtocol.class, "/api/voice_rooms/mic/take", params("id", "" + roomId), callback);
    }

    @Override
    public void followUser(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/voice_rooms/follow", params("id", "" + roomId, "user_id", "" + userId), callback);
    }

    @Override
    public void loadRoomBase(int roomId, String type, RequestDataCallback<VoiceRoomBaseP> callback) {
        // type is sent with the room id, and the answer is parsed as the base VoiceRoomBaseP.
        http().get(VoiceRoomBaseP.class, "/api/voice_rooms/base", params("id", "" + roomId, "type", type), callback);
    }

    @Override
    public void getRoom(int roomId, RequestDataCallback<Room> callback) {
        // Reads from /api/rooms rather than /api/voice_rooms and parses the answer as a Room.
        http().get(Room.class, "/api/rooms/detail", params("id", "" + roomId), callback);
    }

    @Override
    public void updateUserList(int roomId, UserListP userList, String type, RequestDataCallback<UserListP> callback) {
        // Adds a page taken from UserApiImpl.nextPage(userList), so the list already loaded picks
        // the next page. getUserList sends the same query without any page.
        http().get(UserListP.class, "/api/voice_rooms/users", params("id", "" + roomId, "type", type,
                "page", UserApiImpl.nextPage(userList)), callback);
    }

    @Override
    public void getUserList(int roomId, String type, RequestDataCallback<UserListP> callback) {
        http().get(UserListP.class, "/api/voice_rooms/users", params("id", "" + roomId, "type", type), callback);
    }

    @Override
    public void removeAdmin(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/voice_rooms/admins/remove", params("id", "" + roomId, "user_id", "" + userId), callback);
    }

    @Override
    public void muteUser(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        // muteUser, banUser and kickUser all send the room id and the user id and differ only in
        // the path.
        http().post(BaseProtocol.class, "/api/voice_rooms/mute", params("id", "" + roomId, "user_id", "" + userId), callback);
    }

    @Override
    public void sendSystemBarrage(String room, String content, String type, RequestDataCallback<BarrageMessage> callback) {
        // room is already a string here, unlike the int room ids used elsewhere, and type is sent
        // as given.
        http().post(BarrageMessage.class, "/api/voice_rooms/system_barrages", params("id", room, "content", content, "type", type), callback);
    }

    @Override
    public void closeRoom(int roomId, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/voice_rooms/close", params("id", "" + roomId), callback);
    }

    @Override
    public void getForbiddenUsers(int roomId, RequestDataCallback<VoiceRoomForbiddenUserP> callback) {
        http().get(VoiceRoomForbiddenUserP.class, "/api/voice_rooms/forbidden_users", params("id", "" + roomId), callback);
    }

    @Override
    public void unlockSeat(int roomId, int seat, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/voice_rooms/seats/unlock", params("id", "" + roomId, "seat", "" + seat), callback);
    }

    @Override
    public void releaseMicrophone(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/voice_rooms/mic/release", params("id", "" + roomId, "user_id", "" + userId), callback);
    }

    @Override
    public void loadRoomItems(int roomId, Class responseClass, RequestDataCallback<? extends VoiceRoomBaseP> callback) {
        // Like loadRoomRecords, this sends the room id and parses the answer into responseClass.
        getAs(responseClass, "/api/voice_rooms/items", params("id", "" + roomId), callback);
    }

    @Override
    public void setSeatState(int roomId, int seat, int state, RequestDataCallback<BaseProtocol> callback) {
        // state is an int sent as a string beside the seat, so seat 3 with state 1 sends "3" and
        // "1".
        http().post(BaseProtocol.class, "/api/voice_rooms/seats/state", params("id", "" + roomId, "seat", "" + seat, "state", "" + state), callback);
    }

    @Override
    public void banUser(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/voice_rooms/ban", params("id", "" + roomId, "user_id", "" + userId), callback);
    }

    /**
     * Asks whether a voice room may be created for the given family, and with what.
     */
    @Override
    public void prepareRoom(String familyId, RequestDataCallback<VoiceRoomPrepare> callback) {
        // The only request here that sends a family_id; the answer is parsed as a
        // VoiceRoomPrepare.
        http().get(VoiceRoomPrepare.class, "/api/voice_rooms/prepare", params("family_id", familyId), callback);
    }

    @Override
    public void leaveRoom(int roomId, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/voice_rooms/leave", params("id", "" + roomId), callback);
    }

    @Override
    public void getVoiceRoomDetail(String roomId, RequestDataCallback<VoiceRoomDetail> callback) {
        // Takes the room id as a string and parses the answer as a VoiceRoomDetail.
        http().get(VoiceRoomDetail.class, "/api/voice_rooms/detail", params("id", roomId), callback);
    }

    @Override
    public void getEmoticonList(int roomId, RequestDataCallback<EmoticonListP> callback) {
        http().get(EmoticonListP.class, "/api/voice_rooms/emoticons", params("id", "" + roomId), callback);
    }

    @Override
    public void unlockRoom(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        // unlockRoom names a user alongside the room, while lockRoom sends a lock type number
        // instead.
        http().post(BaseProtocol.class, "/api/voice_rooms/unlock", params("id", "" + roomId, "user_id", "" + userId), callback);
    }

    @Override
    public void getRoomMode(int roomId, RequestDataCallback<VoiceRoomModeP> callback) {
        http().get(VoiceRoomModeP.class, "/api/voice_rooms/mode", params("id", "" + roomId), callback);
    }

    @Override
    public void reportRoom(int roomId, int reason, RequestDataCallback<BaseProtocol> callback) {
        // reason is an int code sent as a string, not free text.
        http().post(BaseProtocol.class, "/api/voice_rooms/reports", params("id", "" + roomId, "reason", "" + reason), callback);
    }

    @Override
    public void sendGift(int roomId, String giftInfo, RequestDataCallback<BaseProtocol> callback) {
        // giftInfo is one string sent under the key gift; this method neither builds nor checks
        // it.
        http().post(BaseProtocol.class, "/api/voice_rooms/gifts", params("id", "" + roomId, "gift", giftInfo), callback);
    }

    @Override
    public void loadRoomRecords(int roomId, Class responseClass, RequestDataCallback<? extends VoiceRoomBaseP> callback) {
        getAs(responseClass, "/api/voice_rooms/records", params("id", "" + roomId), callback);
    }

    @Override
    public void getChatList(String roomId, RequestDataCallback<RoomChatListP> callback) {
        // roomId is a string here, and the chat list is parsed as a RoomChatListP.
        http().get(RoomChatListP.class, "/api/voice_rooms/chats", params("id", roomId), callback);
    }

    @Override
    public void lockRoom(int roomId, int type, RequestDataCallback<BaseProtocol> callback) {
        // type is an int sent as its decimal string.
        http().post(BaseProtocol.class, "/api/voice_rooms/lock", params("id", "" + roomId, "type", "" + type), callback);
    }

    @Override
    public void getRoomInfo(int roomId, RequestDataCallback<BaseProtocol> callback) {
        // Room info comes back as a plain BaseProtocol, so no room fields are parsed here.
        http().get(BaseProtocol.class, "/api/voice_rooms/info", params("id", "" + roomId), callback);
    }

    @Override
    public void updateRoomMode(VoiceRoomModeP modeP, String mode, RequestDataCallback<VoiceRoomModeP> callback) {
        // Carries only the mode string; setRoomMode sends a room id as well.
        http().post(VoiceRoomModeP.class, "/api/voice_rooms/mode", params("mode", mode), callback);
    }

    @Override
    public void getAuthList(int roomId, RequestDataCallback<VoiceAuthListP> callback) {
        http().get(VoiceAuthListP.class, "/api/voice_rooms/auths", params("id", "" + roomId), callback);
    }

    @Override
    public void getRoomSettings(int roomId, RequestDataCallback<VoiceRoomModeP> callback) {
        // Settings are read from /settings but parsed into the same VoiceRoomModeP that the mode
        // calls use.
        http().get(VoiceRoomModeP.class, "/api/voice_rooms/settings", params("id", "" + roomId), callback);
    }

    @Override
    public void getUserInfo(int roomId, int userId, RequestDataCallback<User> callback) {
        // Both ids are ints sent as strings, and the answer is parsed as one User.
        http().get(User.class, "/api/voice_rooms/user", params("id", "" + roomId, "user_id", "" + userId), callback);
    }

    @Override
    public void searchUsers(int roomId, String keyword, String type, RequestDataCallback<UserListP> callback) {
        // keyword and type pass through as given, and the results arrive as a UserListP with no
        // page parameter.
        http().get(UserListP.class, "/api/voice_rooms/users/search", params("id", "" + roomId, "keyword", keyword, "type", type), callback);
    }

    @Override
    public void setRoomTitle(int roomId, int userId, String title, RequestDataCallback<BaseProtocol> callback) {
        // title is text here, while setMemberTitle in the family calls takes an int.
        http().post(BaseProtocol.class, "/api/voice_rooms/title", params("id", "" + roomId, "user_id", "" + userId, "title", title), callback);
    }

    @Override
    public void removeFromSeat(int roomId, int seat, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/voice_rooms/seats/remove", params("id", "" + roomId, "seat", "" + seat), callback);
    }

    @Override
    public void kickUser(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        http().post(BaseProtocol.class, "/api/voice_rooms/kick", params("id", "" + roomId, "user_id", "" + userId), callback);
    }

    @Override
    public void inviteToSeat(int roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        // Sends the room id and the user id but no seat number, unlike applyMic.
        http().post(BaseProtocol.class, "/api/voice_rooms/seats/invite", params("id", "" + roomId, "user_id", "" + userId), callback);
    }

    @Override
    public void sendBarrage(int roomId, String content, RequestDataCallback<BarrageMessage> callback) {
        // sendBarrage posts user content to /barrages. sendSystemBarrage posts to /system_barrages
        // with a type and a string room id.
        http().post(BarrageMessage.class, "/api/voice_rooms/barrages", params("id", "" + roomId, "content", content), callback);
    }

    @Override
    public void getFamilyVoiceRoom(int roomId, RequestDataCallback<FamilyVoiceRoomP> callback) {
        // Reads the family voice room by room id into a FamilyVoiceRoomP.
        http().get(FamilyVoiceRoomP.class, "/api/voice_rooms/family_room", params("id", "" + roomId), callback);
    }

    @Override
    public void applyMic(int roomId, int seat, RequestDataCallback<BaseProtocol> callback) {
        // Names a seat along with the room, so seat 2 sends "2".
        http().post(BaseProtocol.class, "/api/voice_rooms/mic/apply", params("id", "" + roomId, "seat", "" + seat), callback);
    }
}
