package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class User extends BaseProtocol {
    public int id;
    public String nickname;
    public String avatar_url;
    public int sex;
    public int age;
    public String mobile;
    public String monologue;
    public boolean is_profile_complete;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public boolean isIs_profile_complete() {
        return is_profile_complete;
    }

    public void setIs_profile_complete(boolean is_profile_complete) {
        this.is_profile_complete = is_profile_complete;
    }
}
