/*
 * Holds a third-party platform name with the app id and secret used for it. Only third_name has a
 * setter, though all fields are public.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class ThirdAuth implements Serializable {
    public String third_name;
    public String app_id;
    public String app_secret;

    public String getThird_name() {
        return third_name;
    }

    public void setThird_name(String third_name) {
        this.third_name = third_name;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getApp_secret() {
        return app_secret;
    }
}
