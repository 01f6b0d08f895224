/*
 * Binds home recommend rows from RecommendPresenter's user list and plays at most one row video at
 * a time through playingView: play stops any other row first, stopPlayback stops, hides and
 * forgets it, and pausePlayback keeps it. Taps on the row, the play button and the greeting button
 * go to the view, the row's video and the presenter's accost.
 */
package userlist;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import c.m.p2pvideo.R;
import listener.ClickListener;

/**
 * One row per user of the home recommend list: avatar, nickname, monologue, the user's video played
 * in the row (one row plays at a time) and a greeting button.
 */
public class RecommendAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public RecommendPresenter presenter;
    /** The row video now playing or paused, null when none. */
    public VideoView playingView;

    public RecommendAdapter(RecommendPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmm_item_recommend;
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        final User user = presenter.getUser(position);
        holder.loadImageWithPlaceholder(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.setText(R.id.tv_monologue, user.getMonologue());
        final VideoView videoView = holder.findView(R.id.video_view);
        // A recycled holder may carry the view still playing a former row's video; it is stopped
        // and hidden before it shows another user.
        if (videoView == playingView) {
            stopPlayback();
        }
        // The play button shows only when the user has a video url.
        holder.setVisibility(R.id.iv_play, TextUtils.isEmpty(user.getVideo_url()) ? View.GONE : View.VISIBLE);
        holder.setOnClickListener(R.id.iv_play, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                play(videoView, user.getVideo_url());
            }
        });
        holder.setOnClickListener(R.id.iv_svga_container, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                // The bound position is passed; accost looks the user up again and returns when
                // there is none.
                presenter.accost(position);
            }
        });
        holder.itemView.setOnClickListener(new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.view.onUserClick(user);
            }
        });
    }

    /** Plays the url in the row's video view, stopping any other row first. */
    public void play(VideoView videoView, String url) {
        // Tapping the row that already plays does not stop it; it only sets the uri again and
        // starts.
        if (playingView != null && playingView != videoView) {
            stopPlayback();
        }
        playingView = videoView;
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public boolean isPlaying() {
        // False when no view is set, and also when the set view is paused.
        return playingView != null && playingView.isPlaying();
    }

    public void stopPlayback() {
        if (playingView != null) {
            playingView.stopPlayback();
            playingView.setVisibility(View.GONE);
            // Cleared so a later bind or play does not stop a view that is already idle.
            playingView = null;
        }
    }

    public void pausePlayback() {
        if (playingView != null) {
            // Pausing keeps playingView, so stopPlayback still finds it later.
            playingView.pause();
        }
    }
}
