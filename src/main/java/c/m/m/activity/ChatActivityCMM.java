package c.m.m.activity;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.UserForm;

import app.router.RouteTargetActivity;

/**
 * The "聊天" screen: it opens with what the navigator hands it, and is the chat on screen while
 * it is in front.
 */
public class ChatActivityCMM extends RouteTargetActivity {
    @Override
    protected void onResume() {
        super.onResume();
        if (getParam() instanceof UserForm) {
            ChatListDM.currentChatUserId = ((UserForm) getParam()).userid;
        }
    }

    @Override
    protected void onPause() {
        ChatListDM.currentChatUserId = 0;
        super.onPause();
    }
}
