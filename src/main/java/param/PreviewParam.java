package param;

import com.app.model.form.Form;

/**
 * What the chat image preview opens with: the conversation (the other user's id, a group's number
 * for a group chat, as in the chat list) and the tapped image message, shown first.
 */
public class PreviewParam extends Form {
    /**
     * For a group chat this holds the group's number, not a user id.
     */
    public int user_id;
    public long msg_id;

    public PreviewParam(int user_id, long msg_id) {
        this.user_id = user_id;
        this.msg_id = msg_id;
    }
}
