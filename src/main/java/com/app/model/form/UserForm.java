package com.app.model.form;

/**
 * What a user screen (profile, chat, report, medals) or a dynamic detail screen is opened with.
 */
public class UserForm extends Form {
    public int userid;
    public String open;
    public String from;
    public String dynamicid;
    /**
     * Only the dynamic-detail constructor sets this; the other constructors leave it false.
     */
    public boolean isNeedStartShowSofterInput;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Leaves userid 0 and the strings null until the setters run.
     */
    public UserForm() {
    }

    public UserForm(int userid, String open, String from) {
        this.userid = userid;
        this.open = open;
        this.from = from;
    }

    /**
     * A dynamic detail screen: the dynamic's id and whether the input opens with the keyboard.
     */
    public UserForm(String dynamicid, boolean isNeedStartShowSofterInput) {
        this.dynamicid = dynamicid;
        this.isNeedStartShowSofterInput = isNeedStartShowSofterInput;
    }
}
