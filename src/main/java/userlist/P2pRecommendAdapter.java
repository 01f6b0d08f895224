/*
 * Binds each grid cell from P2pRecommendPresenter's user list, reading the count and each user
 * from it on every call, and reports taps to the presenter's view.
 */
package userlist;

import android.view.View;

import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import c.m.p2pvideo.R;
import listener.ClickListener;

/**
 * One cell per user of a recommend grid: cover, nickname and age; a tap goes to the page's view.
 */
public class P2pRecommendAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public P2pRecommendPresenter presenter;

    public P2pRecommendAdapter(P2pRecommendPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmm_item_p2p_recommend;
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        User user = presenter.getUser(position);
        // The default avatar for the user's sex is the placeholder while the cover loads.
        holder.loadImageWithPlaceholder(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.setText(R.id.tv_age, user.getAge());
        holder.itemView.setOnClickListener(new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                // The position captured when the cell was bound is passed, not the adapter's
                // current one.
                presenter.view.onItemClick(position);
            }
        });
    }
}
