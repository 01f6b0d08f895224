/*
 * The screen side of the system chat, called by SystemChatPresenter: notices after each edit of
 * the presenter's message list, the end of a load, clearing of the input after a sent text, and
 * the target user once it is known.
 */
package systemchat;

import android.view.View;

import base.BaseView;

import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * The system chat screen as SystemChatPresenter drives it.
 */
public interface BaseRouterActivity extends BaseView {
    void notifyMessagesChanged();

    /** The message list changed; refresh asks to scroll to the newest, force to redraw at once. */
    void onDataChanged(boolean refresh, boolean force);

    /**
     * Rows start through start+count-1 are new; the presenter passes 0 and the page size for an
     * older page, and the new last index with 1 for a sent message.
     */
    void onItemRangeInserted(int start, int count);

    void onItemChanged(int position);

    void onItemClick(View view, int position);

    void onLoadFinished();

    void onTypingReceived();

    void clearInput();

    void onChatLoaded(Chat chat);

    void onInterAction(InterAction interAction);

    void onUserChanged(User user);

    void onBannersLoaded(List<Banner> banners);

    void onRedPacketChanged(RedPacket redPacket, int position);

    void onPositionChanged(int position);

    void onAbilitiesLoaded(AbilitiesP abilitiesP, boolean isAudit);

    void onTargetUserLoaded(User user);

    void onUserInfoUpdated(User user);

    void onStatusChanged();
}
