/*
 * Hands out the implementation behind each API interface through static getters, each returning
 * whatever that implementation class's getInstance gives. Because it extends BaseApiFactory, the
 * image loader and app core getters are also reachable through this class. getSessionInfo reads
 * through the app core and keeps no state of its own.
 */
package api;

import apiimpl.BaseUrlRouterImpl;
import apiimpl.CallApiImpl;
import apiimpl.ChatApiImpl;
import apiimpl.ConfigApiImpl;
import apiimpl.FamilyApiImpl;
import apiimpl.GiftApiImpl;
import apiimpl.GroupApiImpl;
import apiimpl.RedPacketApiImpl;
import apiimpl.RoomApiImpl;
import apiimpl.SessionInfo;
import apiimpl.UserApiImpl;

import app.router.BaseUrlRouter;

/**
 * 统一入口
 */
public class ApiFactory extends BaseApiFactory {

    public static UserApi getUserApi() {
        return UserApiImpl.getInstance();
    }

    public static ConfigApi getBaseConfigApi() {
        return ConfigApiImpl.getInstance();
    }

    public static CallApi getCallApi() {
        return CallApiImpl.getInstance();
    }

    public static RoomApi getRoomApi() {
        return RoomApiImpl.getInstance();
    }

    public static FamilyApi getFamilyApi() {
        return FamilyApiImpl.getInstance();
    }

    public static GroupApi getGroupApi() {
        return GroupApiImpl.getInstance();
    }

    public static ChatApi getChatApi() {
        return ChatApiImpl.getInstance();
    }

    public static RedPacketApi getRedPacketApi() {
        return RedPacketApiImpl.getInstance();
    }

    public static GiftApi getGiftApi() {
        return GiftApiImpl.getInstance();
    }

    /**
     * The method name does not match its type: it returns the BaseUrlRouter implementation.
     */
    public static BaseUrlRouter getRegisteredApi() {
        return BaseUrlRouterImpl.getInstance();
    }

    /**
     * The cast throws ClassCastException if the app core's getSessionInfo returns anything other
     * than SessionInfo.
     */
    public static SessionInfo getSessionInfo() {
        // The app core is looked up again on every call, and nothing here caches the session info.
        return (SessionInfo) BaseApiFactory.getAppCore().getSessionInfo();
    }
}
