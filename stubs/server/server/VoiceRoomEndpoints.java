package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Family voice rooms and their air drops. A room (keyed by its family's id) is open when the family
 * has a voice room; entering puts the viewer among its users (the family's voice_room_users) and
 * tells everyone inside over the socket ("voice_room_enter"). It has SEATS mic seats: anyone inside
 * takes a free one, leaves their own, and the owner (patriarch) and managers (elders) take others
 * off, managers not the owner. Its RTC channel is named after its voice room, and each load gives
 * the viewer a new token for it. An air drop of a family or room (scene, id) fills up (progress_bar),
 * opens wait_seconds after the server starts, and each user receives it once, which adds them to
 * the air drop's receivers (AirDropEndpoints).
 */
public class VoiceRoomEndpoints {
    public static final int SEATS = 8;

    private final StandInServer server;
    /** The seats of each room by family id: {user_id, mic_status} or null when free. */
    public final Map<Integer, JSONObject[]> seats = new ConcurrentHashMap<>();
    /** Air-drop activities: scene, id, level, icons, progress_bar, amount, wait_seconds. */
    public final List<JSONObject> activities = new ArrayList<>();
    /** When each activity (by scene and id) opens, in milliseconds. */
    public final Map<String, Long> opensAt = new ConcurrentHashMap<>();

    public VoiceRoomEndpoints(final StandInServer server) {
        this.server = server;
        long now = System.currentTimeMillis();
        JSONObject seededSeats = server.seed.getJSONObject("voice_room_seats");
        if (seededSeats != null) {
            for (String familyId : seededSeats.keySet()) {
                JSONArray list = seededSeats.getJSONArray(familyId);
                JSONObject[] room = seatsOf(Integer.parseInt(familyId));
                for (int i = 0; i < list.size() && i < SEATS; i++) room[i] = list.getJSONObject(i);
            }
        }
        JSONArray seededActivities = server.seed.getJSONArray("air_drop_activities");
        if (seededActivities != null) {
            for (Object o : seededActivities) {
                JSONObject activity = (JSONObject) o;
                activities.add(activity);
                opensAt.put(key(activity), now + activity.getIntValue("wait_seconds") * 1000L);
            }
        }

        server.on("/api/voice_rooms/enter", request -> inRoom(request, false, (family, viewer) -> {
            JSONArray users = family.getJSONArray("voice_room_users");
            if (users == null) {
                users = new JSONArray();
                family.put("voice_room_users", users);
            }
            if (!users.contains(viewer.getIntValue("id"))) users.add(viewer.getIntValue("id"));
            JSONObject entry = new JSONObject();
            for (String key : new String[]{"nickname", "avatar_url", "noble_level", "noble_icon_url", "nameplate_url",
                    "enter_svga_url", "fortune_level_info", "mount_info"}) {
                if (viewer.containsKey(key)) entry.put(key, viewer.get(key));
            }
            entry.put("action", "enter");
            entry.put("content", "进入了语音房");
            entry.put("inside_voice_room", true);
            for (Object id : users) server.sockets.push((Integer) id, "voice_room_enter", entry);
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.putAll(entry);
            return answer;
        }));
        server.on("/api/voice_rooms/family_room", request -> inRoom(request, true, (family, viewer) -> {
            String role = FamilyEndpoints.role(family, viewer);
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.put("is_owner", role.equals("patriarch"));
            answer.put("is_manager", role.equals("elder"));
            answer.put("mic_num", seatOf(family, viewer.getIntValue("id")));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject seat : seatsOf(family.getIntValue("id"))) list.add(seat == null ? null : seatUser(seat));
            answer.put("seats", list);
            answer.put("channel_no", "voice_room_" + family.getIntValue("voice_room_id"));
            answer.put("token", UUID.randomUUID().toString());
            return answer;
        }));
        server.on("/api/voice_rooms/mic/apply", request -> inRoom(request, true, (family, viewer) -> {
            int seat = request.intParam("seat", 0);
            if (seat < 1 || seat > SEATS) return StandInServer.error(-1, "麦位不存在");
            JSONObject[] room = seatsOf(family.getIntValue("id"));
            if (room[seat - 1] != null) return StandInServer.error(-1, "该麦位已有人");
            if (seatOf(family, viewer.getIntValue("id")) > 0) return StandInServer.error(-1, "你已在麦上");
            JSONObject taken = new JSONObject();
            taken.put("user_id", viewer.getIntValue("id"));
            taken.put("mic_status", 1);
            room[seat - 1] = taken;
            return StandInServer.error(0, "上麦成功");
        }));
        server.on("/api/voice_rooms/seats/remove", request -> inRoom(request, true, (family, viewer) -> {
            int seat = request.intParam("seat", 0);
            if (seat < 1 || seat > SEATS) return StandInServer.error(-1, "麦位不存在");
            JSONObject[] room = seatsOf(family.getIntValue("id"));
            if (room[seat - 1] == null) return StandInServer.error(-1, "该麦位没有人");
            int occupant = room[seat - 1].getIntValue("user_id");
            if (occupant == viewer.getIntValue("id")) {
                room[seat - 1] = null;
                return StandInServer.error(0, "已下麦");
            }
            String role = FamilyEndpoints.role(family, viewer);
            String occupantRole = family.getJSONObject("members").getString(String.valueOf(occupant));
            if (!role.equals("patriarch") && !(role.equals("elder") && !"patriarch".equals(occupantRole))) {
                return StandInServer.error(-1, "没有权限");
            }
            room[seat - 1] = null;
            return StandInServer.error(0, "已抱下麦");
        }));

        server.on("/api/air_drops/activities", request -> {
            JSONObject viewer = server.accounts.current(request);
            if (viewer == null) return UserEndpoints.notSignedIn();
            JSONObject activity = activity(request.param("type"), request.param("id"));
            JSONObject answer = new JSONObject(StandInServer.ok());
            if (activity == null) {
                answer.put("scene", request.param("type"));
                answer.put("id", request.param("id"));
                answer.put("is_support", false);
                return answer;
            }
            for (String key : new String[]{"scene", "id", "level", "level_icon_url", "level_big_icon_svga_url", "progress_bar", "show_big_icon"}) {
                answer.put(key, activity.get(key));
            }
            int timeout = timeout(activity);
            answer.put("is_support", true);
            answer.put("timeout", timeout);
            answer.put("receive_status", activity.getIntValue("progress_bar") == 100 && timeout == 0 && !received(activity, viewer));
            return answer;
        });
        server.on("/api/air_drops/receive", request -> {
            JSONObject viewer = server.accounts.current(request);
            if (viewer == null) return UserEndpoints.notSignedIn();
            JSONObject activity = null;
            for (JSONObject a : activities) {
                if (a.getString("id").equals(request.param("id"))) activity = a;
            }
            if (activity == null) return StandInServer.error(-1, "空投不存在");
            if (activity.getIntValue("progress_bar") < 100) return StandInServer.error(-1, "空投还未开启");
            if (timeout(activity) > 0) return StandInServer.error(-1, "空投倒计时中，请稍后再来");
            synchronized (this) {
                if (received(activity, viewer)) return StandInServer.error(-1, "你已经领取过了");
                JSONObject drop = drop(activity);
                if (drop == null) {
                    drop = new JSONObject();
                    drop.put("source_type", activity.getString("scene"));
                    drop.put("source_id", activity.getString("id"));
                    drop.put("receivers", new JSONArray());
                    server.airDrops.airDrops.add(drop);
                }
                JSONObject receiver = new JSONObject();
                receiver.put("user_id", viewer.getIntValue("id"));
                receiver.put("amount", activity.getIntValue("amount"));
                drop.getJSONArray("receivers").add(receiver);
            }
            JSONObject answer = new JSONObject(StandInServer.ok());
            answer.put("content", "恭喜获得" + activity.getIntValue("amount") + "金币");
            return answer;
        });
    }

    interface RoomAction {
        Object apply(JSONObject family, JSONObject viewer);
    }

    /**
     * Runs an action on the open voice room of the family named by "id" for a signed-in viewer who
     * may enter it (a member, or anyone when visitors are let in); inside: only for one already in.
     */
    private Object inRoom(StandInServer.Request request, boolean inside, RoomAction action) {
        JSONObject viewer = server.accounts.current(request);
        if (viewer == null) return UserEndpoints.notSignedIn();
        JSONObject family = server.families.families.get(request.intParam("id", 0));
        if (family == null) return StandInServer.error(-1, "家族不存在");
        if (family.getIntValue("voice_room_id") <= 0) return StandInServer.error(-1, "语音房未开启");
        if (FamilyEndpoints.role(family, viewer).isEmpty() && family.getIntValue("visitor_pattern_status") != 1) {
            return StandInServer.error(-1, "该家族未开放游客模式");
        }
        synchronized (this) {
            JSONArray users = family.getJSONArray("voice_room_users");
            if (inside && (users == null || !users.contains(viewer.getIntValue("id")))) {
                return StandInServer.error(-1, "你不在语音房中");
            }
            return action.apply(family, viewer);
        }
    }

    private JSONObject[] seatsOf(int familyId) {
        JSONObject[] room = seats.get(familyId);
        if (room == null) {
            room = new JSONObject[SEATS];
            seats.put(familyId, room);
        }
        return room;
    }

    /** The seat (1..SEATS) a user sits on, 0 when none. */
    private int seatOf(JSONObject family, int userId) {
        JSONObject[] room = seatsOf(family.getIntValue("id"));
        for (int i = 0; i < SEATS; i++) {
            if (room[i] != null && room[i].getIntValue("user_id") == userId) return i + 1;
        }
        return 0;
    }

    /** A seat as the app shows it: who sits there, with the mic's state. */
    private JSONObject seatUser(JSONObject seat) {
        JSONObject user = server.accounts.users.get(seat.getIntValue("user_id"));
        JSONObject view = new JSONObject();
        view.put("id", seat.getIntValue("user_id"));
        for (String key : new String[]{"nickname", "avatar_url", "sex", "noble_level", "avatar_frame_info"}) {
            if (user != null && user.containsKey(key)) view.put(key, user.get(key));
        }
        view.put("mic_status", seat.getIntValue("mic_status"));
        return view;
    }

    private static String key(JSONObject activity) {
        return activity.getString("scene") + ":" + activity.getString("id");
    }

    private JSONObject activity(String scene, String id) {
        for (JSONObject a : activities) {
            if (a.getString("scene").equals(scene) && a.getString("id").equals(id)) return a;
        }
        return null;
    }

    /** Seconds until the activity opens, 0 once it has. */
    private int timeout(JSONObject activity) {
        long left = opensAt.get(key(activity)) - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) ((left + 999) / 1000);
    }

    private JSONObject drop(JSONObject activity) {
        for (JSONObject d : server.airDrops.airDrops) {
            if (d.getString("source_type").equals(activity.getString("scene")) && d.getString("source_id").equals(activity.getString("id"))) {
                return d;
            }
        }
        return null;
    }

    private boolean received(JSONObject activity, JSONObject viewer) {
        JSONObject drop = drop(activity);
        if (drop == null) return false;
        for (Object o : drop.getJSONArray("receivers")) {
            if (((JSONObject) o).getIntValue("user_id") == viewer.getIntValue("id")) return true;
        }
        return false;
    }
}
