package api;

import apiimpl.BaseUrlRouterImpl;
import apiimpl.CallApiImpl;
import apiimpl.ChatApi2Impl;
import apiimpl.ChatApiImpl;
import apiimpl.ConfigApiImpl;
import apiimpl.FamilyApiImpl;
import apiimpl.GiftApiImpl;
import apiimpl.RedPacketApiImpl;
import apiimpl.SessionInfo;
import apiimpl.UserApiImpl;
import apiimpl.UserSettingsApiImpl;

import app.router.BaseUrlRouter;

/**
 * 统一入口
 */
public class ApiFactory extends BaseApiFactory {

    /**
     * Each getter returns whatever the implementation's getInstance yields. No instance is created
     * here.
     */
    public static UserApi getUserApi() {
        return UserApiImpl.getInstance();
    }

    public static ConfigApi getBaseConfigApi() {
        return ConfigApiImpl.getInstance();
    }

    public static CallApi getCallApi() {
        return CallApiImpl.getInstance();
    }

    public static RoomApi getUserSettingsApi() {
        return UserSettingsApiImpl.getInstance();
    }

    public static FamilyApi getFamilyApi() {
        return FamilyApiImpl.getInstance();
    }

    /**
     * getGroupApi returns the ChatApi2 type, not FamilyApi.
     */
    public static ChatApi2 getGroupApi() {
        return ChatApi2Impl.getInstance();
    }

    public static ChatApi getChatApi() {
        return ChatApiImpl.getInstance();
    }

    /**
     * getDmApi returns the red-packet API.
     */
    public static RedPacketApi getDmApi() {
        return RedPacketApiImpl.getInstance();
    }

    /**
     * getAppApi2 returns GiftApi. The base AppCore comes from getAppApi.
     */
    public static GiftApi getAppApi2() {
        return GiftApiImpl.getInstance();
    }

    public static BaseUrlRouter getRegisteredApi() {
        return BaseUrlRouterImpl.getInstance();
    }

    /**
     * The cast throws ClassCastException if getSessionInfo returns anything other than
     * SessionInfo. This is unrelated to getBaseConfigApi.
     */
    public static SessionInfo getConfigApi() {
        return (SessionInfo) BaseApiFactory.getAppApi().getSessionInfo();
    }
}
