/*
 * Binds each row to the presenter's notification at that position, and the item count follows the
 * presenter's list size. The row's text is chosen by notification type. Clicks go back to the
 * presenter by which view was tapped: the reply button, the greeting container, or anywhere else
 * on the row, which opens the dynamic.
 */
package notifylist;

import android.content.Context;
import android.view.View;

import com.app.model.protocol.bean.DynamicNotify;
import com.module.dynamiclist.R;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import listener.ClickListener;

/**
 * The rows of the dynamic notifications (the screen names this adapter ActivityTracker): who did
 * what to which dynamic, with reply and greeting buttons; a tap opens the dynamic.
 */
public class ActivityTracker extends BaseRecyclerAdapter<BaseViewHolder> {
    public NotifyPresenter presenter;

    public ActivityTracker(Context context, NotifyPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dynamic_notify_cmm;
    }

    @Override
    public int getItemCount() {
        return presenter.getNotifies().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        DynamicNotify notify = presenter.getNotify(position);
        holder.loadImage(R.id.iv_avatar, notify.getAvatar_url());
        holder.setText(R.id.tv_nickname, notify.getNickname());
        // "like" gets fixed wording with no content; "reply" and every other type, null included,
        // put the notification's content after a prefix, so any unknown type reads as a comment.
        String action = "like".equals(notify.getType()) ? "赞了你的动态"
                : "reply".equals(notify.getType()) ? "回复了你：" + notify.getContent() : "评论了你：" + notify.getContent();
        holder.setText(R.id.tv_content, action);
        holder.setText(R.id.tv_summary, notify.getSummary());
        holder.setText(R.id.tv_time, notify.getCreated_at_text());
        // One listener serves all three views and tells them apart by view id; the position is the
        // one captured when the row was bound.
        ClickListener clickListener = new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (view.getId() == R.id.tv_reply) {
                    presenter.reply(position);
                } else if (view.getId() == R.id.tv_svga_container) {
                    presenter.accost(position);
                } else {
                    presenter.openDynamic(position);
                }
            }
        };
        holder.setOnClickListener(R.id.tv_reply, clickListener);
        holder.setOnClickListener(R.id.tv_svga_container, clickListener);
        // The row itself falls to the else branch, so a tap outside the two buttons opens the
        // dynamic.
        holder.itemView.setOnClickListener(clickListener);
    }
}
