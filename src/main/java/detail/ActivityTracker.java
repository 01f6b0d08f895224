/*
 * Binds each row of one list under a dynamic from the presenter's comment rows or like rows,
 * chosen by the type given at construction. Every row uses the same layout. Taps go back to the
 * presenter by position, and only comment rows get a long-press menu.
 */
package detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.app.model.protocol.bean.DynamicComment;
import com.module.dynamiclist.R;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import listener.ClickListener;

/**
 * The rows of one list under a dynamic (the screen names this adapter ActivityTracker): comments
 * (type 1; tap to reply, long press for the menu) or the users who liked it (tap: their profile).
 */
public class ActivityTracker extends BaseRecyclerAdapter<BaseViewHolder> {
    public ChatListSource presenter;
    public int type;

    public ActivityTracker(Context context, ChatListSource presenter, int type) {
        this.context = context;
        this.presenter = presenter;
        this.type = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dynamic_comment_cmm;
    }

    @Override
    public int getItemCount() {
        // The count follows whichever list the type selects, so it matches the list that bindItem
        // reads at the same position.
        return type == ChatListSource.TYPE_COMMENT ? presenter.getCommentItems().size() : presenter.getLikeItems().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        DynamicComment row = type == ChatListSource.TYPE_COMMENT ? presenter.getCommentItems().get(position) : presenter.getLikeItems().get(position);
        holder.loadImage(R.id.iv_avatar, row.getAvatar_url());
        holder.setText(R.id.tv_nickname, row.getNickname());
        String content = row.getContent();
        // A reply gets its target prefixed: reply nickname A and content hi give 回复@A：hi. A row
        // with no content or no reply nickname shows its content unchanged.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(row.getReply_nickname())) {
            content = "回复@" + row.getReply_nickname() + "：" + content;
        }
        holder.setText(R.id.tv_content, content);
        holder.setText(R.id.tv_time, row.getCreated_at_text());
        holder.itemView.setOnClickListener(new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                presenter.clickItem(position);
            }
        });
        // Like rows get no long-press handler, so only comment rows reach the presenter's item
        // menu.
        holder.itemView.setOnLongClickListener(type != ChatListSource.TYPE_COMMENT ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                presenter.longClickItem(position);
                return true;
            }
        });
    }
}
