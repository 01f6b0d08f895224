/*
 * Draws each dynamic in the presenter's list as a row and sends the row's clicks back to the
 * presenter, which owns the data. One listener per row chooses the action by the id of the clicked
 * view. Voice notes play through PlayerFacade. playingPosition marks the row that shows the stop
 * sign: it is set before playback starts and cleared by resetPlayer, or on the main thread when
 * the player reports that the same row's note has ended. Each play-state change calls
 * notifyDataSetChanged, so every row is rebound.
 */
package dynamiclist;

import android.content.Context;
import android.view.View;

import com.app.model.protocol.bean.Dynamic;
import com.app.util.BaseUtil;
import com.module.dynamiclist.R;

import app.audio.AudioPlayer;
import app.audio.PlayerFacade;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import executor.AppExecutors;
import listener.ClickListener;

/**
 * One row per dynamic: author, time, text, first picture, voice note, like count, and the like,
 * greeting, gift and menu buttons (the last three not on one's own list). A row's voice note
 * plays through the app's player, one at a time.
 */
public class DynamicAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    /**
     * Supplies the rows and receives all clicks; the adapter never changes the list itself.
     */
    public BaseRouterActivity presenter;
    /** The list is the viewer's own dynamics. */
    public boolean self;
    /** The row whose voice note is playing, -1 for none. */
    public int playingPosition = -1;

    public DynamicAdapter(Context context, BaseRouterActivity presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dynamic_cmm;
    }

    @Override
    public int getItemCount() {
        return presenter.getDynamics().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        Dynamic dynamic = presenter.getDynamic(position);
        holder.loadImageWithPlaceholder(R.id.iv_avatar, dynamic.getUser().getAvatar_url(), BaseUtil.getDefaultAvatar(dynamic.getUser().getSex()));
        holder.setText(R.id.tv_nickname, dynamic.getUser().getNickname());
        holder.setText(R.id.tv_time, dynamic.getCreated_at_text());
        holder.setText(R.id.tv_content, dynamic.getContent());
        // Only the first picture is shown, and a null or empty list hides the image view.
        boolean hasImage = dynamic.getImages() != null && !dynamic.getImages().isEmpty();
        holder.setVisible(R.id.iv_image, hasImage);
        if (hasImage) holder.loadImage(R.id.iv_image, dynamic.getImages().get(0));
        // The text is null when there is no voice note; otherwise it is a sign and the duration,
        // so a 12-second note reads ▶ 12" when idle and ■ 12" while playing.
        holder.setText(R.id.tv_audio, dynamic.getAudio_url() == null ? null
                : (playingPosition == position ? "■ " : "▶ ") + dynamic.getAudio_duration() + "\"");
        holder.setText(R.id.tv_like, dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        holder.setText(R.id.tv_comment, dynamic.getComment_num());
        // The greeting, gift and menu buttons are hidden on the viewer's own list.
        holder.setVisible(R.id.iv_svga_container, !self);
        holder.setVisible(R.id.iv_gift, !self);
        holder.setVisible(R.id.iv_more, !self);
        // One listener serves all the buttons, and a click anywhere else on the row opens the
        // detail; position is the one captured at bind time.
        ClickListener clickListener = new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (view.getId() == R.id.iv_like) {
                    presenter.like(position);
                } else if (view.getId() == R.id.iv_svga_container) {
                    presenter.accost(position);
                } else if (view.getId() == R.id.iv_gift) {
                    presenter.openGift(position);
                } else if (view.getId() == R.id.iv_more) {
                    presenter.openMenu(position);
                } else if (view.getId() == R.id.tv_audio) {
                    togglePlay(position);
                } else {
                    presenter.openDetail(position);
                }
            }
        };
        holder.setOnClickListener(R.id.iv_like, clickListener);
        holder.setOnClickListener(R.id.iv_svga_container, clickListener);
        holder.setOnClickListener(R.id.iv_gift, clickListener);
        holder.setOnClickListener(R.id.iv_more, clickListener);
        holder.setOnClickListener(R.id.tv_audio, clickListener);
        holder.itemView.setOnClickListener(clickListener);
    }

    /** Plays the row's voice note, or stops it when it is the one playing. */
    public void togglePlay(final int position) {
        // Tapping the playing row again stops it.
        if (playingPosition == position) {
            resetPlayer();
            return;
        }
        // Set and redrawn before play, so the row shows the stop sign at once; an end report from
        // an earlier note then no longer matches this position and is ignored.
        playingPosition = position;
        notifyDataSetChanged();
        PlayerFacade.getInstance().play(presenter.getDynamic(position).getAudio_url(), new AudioPlayer.PlayListener() {
            @Override
            public void onPlayStart() {
            }

            @Override
            public void onPlayError(String msg) {
                // Error, completion, destroy and stop all end the row's play state the same way.
                onPlayEnded(position);
            }

            @Override
            public void onPlayTime(long curTime) {
            }

            @Override
            public void onPlayComplete() {
                onPlayEnded(position);
            }

            @Override
            public void onPlayDestroy() {
                onPlayEnded(position);
            }

            @Override
            public void onPlayStop() {
                onPlayEnded(position);
            }
        });
    }

    /** The player reports on its own threads; the row is redrawn on the main thread. */
    private void onPlayEnded(final int position) {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Only the row still marked as playing is cleared, so a late report from an
                // earlier note leaves a newer one alone.
                if (playingPosition == position) {
                    playingPosition = -1;
                    notifyDataSetChanged();
                }
            }
        });
    }

    public boolean hasPlayer() {
        return playingPosition >= 0;
    }

    public void pausePlayer() {
        // This leaves playingPosition as it is; it is cleared only when the player reports the
        // stop through the listener, or by resetPlayer.
        PlayerFacade.getInstance().stop();
    }

    /** Stops any voice note and shows every row as not playing. */
    public void resetPlayer() {
        // Does nothing when no row is playing.
        if (hasPlayer()) {
            PlayerFacade.getInstance().stop();
            playingPosition = -1;
            notifyDataSetChanged();
        }
    }
}
