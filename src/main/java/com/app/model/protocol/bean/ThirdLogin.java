/*
 * Holds what a third-party sign-in yields: the platform name, a code, an access token and an
 * openid. Only third_name can be set through a method.
 */
package com.app.model.protocol.bean;

public class ThirdLogin {
    public String third_name;
    public String code;
    public String access_token;
    public String openid;

    public String getThird_name() {
        return third_name;
    }

    public void setThird_name(String third_name) {
        this.third_name = third_name;
    }

    public String getCode() {
        return code;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
