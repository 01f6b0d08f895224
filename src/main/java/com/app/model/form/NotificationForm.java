package com.app.model.form;

/**
 * A system notification to show: its title and text.
 */
public class NotificationForm extends Form {
    /**
     * Both fields travel serialized with the Form, so they must stay serializable types.
     */
    public String title;
    public String content;
}
