/*
 * Declares the voice room operations a caller can request. They cover creating, listing, entering
 * and leaving rooms, seat locking and mic control, admin, mute, ban and kick actions on users,
 * barrages, gifts, reports and room mode settings. Every method returns void and takes a
 * RequestDataCallback, so each result reaches the caller only through that callback, typed to the
 * protocol class the call yields. Most calls identify the room by an int id, but a few take it as
 * a String.
 */
package api;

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

/**
 * Voice room API interface
 */
public interface RoomApi {

   /**
    * The raw Class argument and the wildcard callback let the caller choose which VoiceRoomBaseP
    * subtype the response is read as; loadRoomList, loadRoomItems and loadRoomRecords follow the
    * same pattern. The compiler does not tie the Class argument to the callback type, so a
    * mismatch is not caught at compile time.
    */
   void createRoom(String name, String cover, String notice, String type, String password, String extra, Class responseClass,
                   RequestDataCallback<? extends VoiceRoomBaseP> callback);

   void enterRoom(int roomId, String password, RequestDataCallback<VoiceRoom> callback);

   /**
    * Takes both a mode string and a VoiceRoomModeP; updateRoomMode takes the same pair without a
    * room id.
    */
   void setRoomMode(int roomId, String mode, VoiceRoomModeP modeP, RequestDataCallback<VoiceRoomModeP> callback);

   /**
    * This call, along with unlockSeat, setSeatState and removeFromSeat, addresses a seat by an int
    * index alongside the room id.
    */
   void lockSeat(int roomId, int seat, RequestDataCallback<BaseProtocol> callback);

   void loadRoomList(int page, String type, Class responseClass, RequestDataCallback<? extends VoiceRoomBaseP> callback);

   void updateForbiddenUser(int roomId, VoiceRoomForbiddenUserP forbiddenUsers, RequestDataCallback<VoiceRoomForbiddenUserP> callback);

   void grantAdmin(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);

   void takeMicrophone(int roomId, RequestDataCallback<BaseProtocol> callback);

   void followUser(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);

   void loadRoomBase(int roomId, String type, RequestDataCallback<VoiceRoomBaseP> callback);

   void getRoom(int roomId, RequestDataCallback<Room> callback);

   void updateUserList(int roomId, UserListP userList, String type, RequestDataCallback<UserListP> callback);

   void getUserList(int roomId, String type, RequestDataCallback<UserListP> callback);

   void removeAdmin(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);

   void muteUser(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);

   /**
    * Unlike sendBarrage, this takes the room as a String and passes a type along with the content.
    */
   void sendSystemBarrage(String room, String content, String type, RequestDataCallback<BarrageMessage> callback);

   void closeRoom(int roomId, RequestDataCallback<BaseProtocol> callback);

   void getForbiddenUsers(int roomId, RequestDataCallback<VoiceRoomForbiddenUserP> callback);

   void unlockSeat(int roomId, int seat, RequestDataCallback<BaseProtocol> callback);

   void releaseMicrophone(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);

   void loadRoomItems(int roomId, Class responseClass, RequestDataCallback<? extends VoiceRoomBaseP> callback);

   void setSeatState(int roomId, int seat, int state, RequestDataCallback<BaseProtocol> callback);

   void banUser(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);

   void prepareRoom(String familyId, RequestDataCallback<VoiceRoomPrepare> callback);

   void leaveRoom(int roomId, RequestDataCallback<BaseProtocol> callback);

   /**
    * The room id is a String here and in getChatList, unlike the int ids taken elsewhere.
    */
   void getVoiceRoomDetail(String roomId, RequestDataCallback<VoiceRoomDetail> callback);

   void getEmoticonList(int roomId, RequestDataCallback<EmoticonListP> callback);

   void unlockRoom(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);

   void getRoomMode(int roomId, RequestDataCallback<VoiceRoomModeP> callback);

   void reportRoom(int roomId, int reason, RequestDataCallback<BaseProtocol> callback);

   /**
    * The gift is described by a single String rather than a typed bean.
    */
   void sendGift(int roomId, String giftInfo, RequestDataCallback<BaseProtocol> callback);

   void loadRoomRecords(int roomId, Class responseClass, RequestDataCallback<? extends VoiceRoomBaseP> callback);

   void getChatList(String roomId, RequestDataCallback<RoomChatListP> callback);

   void lockRoom(int roomId, int type, RequestDataCallback<BaseProtocol> callback);

   void getRoomInfo(int roomId, RequestDataCallback<BaseProtocol> callback);

   void updateRoomMode(VoiceRoomModeP modeP, String mode, RequestDataCallback<VoiceRoomModeP> callback);

   void getAuthList(int roomId, RequestDataCallback<VoiceAuthListP> callback);

   void getRoomSettings(int roomId, RequestDataCallback<VoiceRoomModeP> callback);

   void getUserInfo(int roomId, int userId, RequestDataCallback<User> callback);

   /**
    * Results come back as a UserListP, the same type that getUserList and updateUserList use.
    */
   void searchUsers(int roomId, String keyword, String type, RequestDataCallback<UserListP> callback);

   /**
    * Takes a user id alongside the room id and the title.
    */
   void setRoomTitle(int roomId, int userId, String title, RequestDataCallback<BaseProtocol> callback);

   void removeFromSeat(int roomId, int seat, RequestDataCallback<BaseProtocol> callback);

   void kickUser(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);

   void inviteToSeat(int roomId, int userId, RequestDataCallback<BaseProtocol> callback);

   void sendBarrage(int roomId, String content, RequestDataCallback<BarrageMessage> callback);

   /**
    * The family voice room as the viewer sees it: its seats and the viewer's place.
    */
   void getFamilyVoiceRoom(int roomId, RequestDataCallback<FamilyVoiceRoomP> callback);

   /**
    * Takes mic seat 1..8 of the room.
    */
   void applyMic(int roomId, int seat, RequestDataCallback<BaseProtocol> callback);
}
