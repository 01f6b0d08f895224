/*
 * Binds users from GarvaVexPresenter into an endless carousel of cards: getItemCount reports
 * Integer.MAX_VALUE, and getUser wraps each position onto the presenter's list. Along with cover,
 * avatar and text, each card shows follow, real-person, noble and price views, and the guide
 * animation is hidden. Each tap goes through ItemClickListener to the presenter with the bound
 * position. A card that leaves the window has its user's video cleared from ActivityTracker.
 */
package garvavex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.module.usertransition.R;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import listener.ClickListener;
import media.ActivityTracker;

public class GarvaVexAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public GarvaVexPresenter presenter;

    public GarvaVexAdapter(GarvaVexPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // A negative adapter position means the holder is no longer bound to an item, so no user
        // is looked up.
        int pos = holder.getAdapterPosition();
        if (pos >= 0) {
            User user = presenter.getUser(pos);
            ActivityTracker.with(holder.itemView.getContext()).clear(user.getVideo_url());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_user_transition_cmm;
    }

    @Override
    public int getItemCount() {
        // With 5 users, position 12 maps to user 2 through the modulo in getUser.
        return Integer.MAX_VALUE;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        // Without a cover there is nothing to preload; the rest of the card is still bound, so a
        // recycled holder shows this user and not the previous one.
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
        holder.setTextIfNotNull(R.id.tv_age, user.getAge());
        if (TextUtils.isEmpty(user.getMonologue())) {
            // INVISIBLE keeps the monologue's space, so the card layout stays the same with or
            // without one.
            holder.setVisibility(R.id.tv_monologue, View.INVISIBLE);
        } else {
            holder.setTextIfNotNull(R.id.tv_monologue, user.getMonologue());
            holder.setVisibility(R.id.tv_monologue, View.VISIBLE);
        }
        // Each optional view is set in both directions because holders are recycled; a view left
        // in the previous user's state would show on this card.
        holder.setVisibility(R.id.iv_follow, user.isFollowing() ? View.GONE : View.VISIBLE);
        holder.setVisibility(R.id.iv_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);
        holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
        if (!TextUtils.isEmpty(user.getVideo_price_text())) {
            // The price text is placed into the after_connection_diamonds_minute format string,
            // and the view is shown only when the user has a price.
            holder.setTextIfNotNull(R.id.tv_after_connection_diamonds_minute, context.getString(R.string.after_connection_diamonds_minute, user.getVideo_price_text()));
            holder.setVisibility(R.id.tv_after_connection_diamonds_minute, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_after_connection_diamonds_minute, View.GONE);
        }
        holder.setVisibility(R.id.svga_guide, View.GONE);
        // Fresh listeners per bind capture this bind's position; reusing the old ones would send
        // taps on a recycled card to the previous position.
        holder.setOnClickListener(R.id.iv_title_back, new ItemClickListener(position));
        holder.setOnClickListener(R.id.iv_private_message, new ItemClickListener(position));
        holder.setOnClickListener(R.id.iv_avatar, new ItemClickListener(position));
        holder.setOnClickListener(R.id.iv_follow, new ItemClickListener(position));
        holder.setOnClickListener(R.id.rl_immediate_invitation, new ItemClickListener(position));
        holder.itemView.setTag(holder);
    }

    public class ItemClickListener extends ClickListener {

        public int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.iv_title_back) {
                presenter.onClose();
            } else if (view.getId() == R.id.iv_private_message) {
                presenter.openPrivateChat(position);
            } else if (view.getId() == R.id.iv_avatar) {
                presenter.openProfile(position);
            } else if (view.getId() == R.id.rl_immediate_invitation) {
                // The raw adapter position is passed on, and inviteUser and followUser wrap it
                // through getUser.
                presenter.inviteUser(position);
            } else if (view.getId() == R.id.iv_follow) {
                presenter.followUser(position);
            }
        }
    }

}
