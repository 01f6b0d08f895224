/*
 * Binds users from AuthGarvaVexPresenter into carousel cards, wrapping each adapter position onto
 * the presenter's list. Covers are preloaded on bind, and a card's video is cleared from
 * ActivityTracker when the card leaves the window. Taps go through AuthItemClickListener, which
 * carries the bound position back to the presenter, and the presenter hands each action to its
 * view.
 */
package garvavex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ansen.shape.AnsenTextView;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.module.auth.usertransition.R;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import listener.ClickListener;
import media.ActivityTracker;

/**
 * Variant carousel adapter with a reduced card: no follow, invite, price or badge views, and only
 * back, chat and avatar taps. Positions are endless, as in GarvaVexAdapter.
 */
public class AuthGarvaVexAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public AuthGarvaVexPresenter presenter;

    public AuthGarvaVexAdapter(AuthGarvaVexPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // getAdapterPosition returns a negative value (RecyclerView.NO_POSITION) when the holder
        // no longer maps to an item, so that case is skipped and never reaches getUser.
        int pos = holder.getAdapterPosition();
        if (pos >= 0) {
            User user = presenter.getUser(pos);
            ActivityTracker.with(holder.itemView.getContext()).clear(user.getVideo_url());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_user_transition_cmm_auth;
    }

    @Override
    public int getItemCount() {
        // getUser wraps every position with a modulo, so with 3 users position 7 shows user 1.
        return Integer.MAX_VALUE;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        // A user without a cover has nothing to preload; the recycled card is still bound to them.
        if (!TextUtils.isEmpty(user.getCover_url())) {
            ActivityTracker.with(context).preload(user.getCover_url(), position);
        }
        if (user.isVideoCover()) {
            holder.loadImageWithPlaceholder(R.id.iv_thumb, user.getCover_preview_url(), R.mipmap.icon_home_default);
        } else {
            holder.loadImageWithPlaceholder(R.id.iv_thumb, user.getCover_url(), R.mipmap.icon_home_default);
        }
        holder.loadImageWithCrop(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setTextIfNotNull(R.id.tv_nickname, user.getNickname());
        ((AnsenTextView) holder.findView(R.id.tv_age)).setSelected(user.isMan(), true);
        holder.setTextIfNotNull(R.id.tv_age, user.getAge());
        if (TextUtils.isEmpty(user.getMonologue())) {
            // INVISIBLE rather than GONE keeps the monologue's space in the layout, so cards with
            // and without one keep the same arrangement.
            holder.setVisibility(R.id.tv_monologue, View.INVISIBLE);
        } else {
            holder.setTextIfNotNull(R.id.tv_monologue, user.getMonologue());
            holder.setVisibility(R.id.tv_monologue, View.VISIBLE);
        }
        // New listeners are created on every bind so that a recycled holder carries this bind's
        // position, not the one it was last bound to.
        holder.setOnClickListener(R.id.iv_title_back, new AuthItemClickListener(position));
        holder.setOnClickListener(R.id.iv_private_message, new AuthItemClickListener(position));
        holder.setOnClickListener(R.id.iv_avatar, new AuthItemClickListener(position));
        holder.itemView.setTag(holder);
    }

    public class AuthItemClickListener extends ClickListener {

        public int position;

        public AuthItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.iv_title_back) {
                presenter.close();
            } else if (view.getId() == R.id.iv_private_message) {
                presenter.openPrivateChat(position);
            } else if (view.getId() == R.id.iv_avatar) {
                presenter.openProfile(position);
            }
        }
    }

}
