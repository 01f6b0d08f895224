/*
 * Binds the presenter's user list to follow-list rows and sends taps back to the presenter. Each
 * row stores its bound position as a view tag. The single listener made for each holder reads that
 * tag at click time and either toggles follow or opens the user's detail page.
 */
package app.follow;

import android.view.View;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import com.ansen.shape.AnsenTextView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

import listener.ClickListener;

import t.m.chatauthlist.R;

public class FollowListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public RequestDataCallback pendingRequest;
    public FollowListPresenter presenter;

    public FollowListAdapter(FollowListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null)
            return;
        // The position is stored under the avatar id key so the click listener can find its row;
        // rebinding a recycled holder overwrites it.
        holder.itemView.setTag(R.id.iv_avatar, position);
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url());
        holder.setText(R.id.tv_nickname, user.getNickname());
        ((AnsenTextView) holder.findView(R.id.tv_follow)).setSelected(!user.isFollowing(), true);
        holder.setTextIfNotNull(R.id.tv_monologue, user.getMonologue());
    }

    @Override
    public int getItemCount() {
        // Reads the presenter's live list, so the count grows as pages are appended.
        return presenter.getUsers().size();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_follow_cmm_au;
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder baseViewHolder) {
        super.onViewHolderCreated(baseViewHolder);
        // One listener serves both the follow button and the whole row, and it tells them apart by
        // view id.
        ItemClickListener clickListener = new ItemClickListener(baseViewHolder);
        baseViewHolder.setOnClickListener(R.id.tv_follow, clickListener);
        baseViewHolder.itemView.setOnClickListener(clickListener);
    }


    public class ItemClickListener extends ClickListener {
        public BaseViewHolder holder;

        public ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View view) {
            int position = (int) holder.itemView.getTag(R.id.iv_avatar);
            if (view.getId() == R.id.tv_follow) {
                presenter.toggleFollow(position);
            } else if (presenter.getUser(position) != null) {
                presenter.getRouter().openUserDetail(presenter.getUser(position).getId());
            }
        }
    }

    /**
     * Cancels any outstanding request and clears the reference, so a second call does nothing.
     */
    public void cancelRequest() {
        if (pendingRequest != null)
            pendingRequest.cancel();
        pendingRequest = null;
    }
}
