/*
 * Binds the presenter's quick-reply list to rows showing remark, review status and duration, and
 * sends row taps to the presenter or into playback. One AudioPlayer serves every row. The holder
 * and playingPosition fields record the row last started by AudioPlayRunnable. That lets
 * resetPlayButton restore its icon and onViewDetachedFromWindow stop audio when that row leaves
 * the screen. An audio tap runs through DownloadUtil, then AudioDownloadCallback, then
 * AudioPlayRunnable.
 */
package audio.quickreply;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import com.ansen.shape.AnsenImageView;
import com.app.model.protocol.bean.QuickReply;
import com.app.svga.SVGAImageView;
import com.app.util.DownloadUtil;

import listener.ClickListener;

import k.i.w.i.m.quickreply.R;

import util.DurationFormatter;

import audio.AudioPlayer;

import manager.UserManager;

public class AudioQuickReplyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public AudioQuickReplyPresenter presenter;
    public BaseViewHolder holder;
    public AudioPlayer player;
    /**
     * Stays -1 until a row starts playing.
     */
    public int playingPosition = -1;

    public Context context;

    public AudioQuickReplyAdapter(Context context, AudioQuickReplyPresenter presenter) {
        this.presenter = presenter;
        this.context = context;
        player = new AudioPlayer();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_audio_quick_reply;
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // There is one listener per holder; it reads holder.position at click time, so it stays
        // correct after the holder is rebound to another row.
        ItemClickListener listener = new ItemClickListener(holder);
        holder.setOnClickListener(R.id.tv_remark, listener);
        holder.setOnClickListener(R.id.tv_audio_container, listener);
        holder.setOnClickListener(R.id.iv_delete, listener);
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // A view leaving the screen whose position matches the playing row stops and resets the
        // shared player.
        if (holder.getAdapterPosition() == playingPosition) {
            if (player != null && player.isPlaying()) {
                player.stop();
                player.reset();
            }
        }
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // Indexes the same live list that getItemCount sizes, so the two must keep reading
        // presenter.getQuickReplies().
        QuickReply reply = presenter.getQuickReplies().get(position);
        holder.setTextIfNotNull(R.id.tv_remark, reply.getRemark());
        // Status 1 hides the status label; any other value shows the server's status text.
        if (reply.getStatus() != 1) {
            holder.setTextIfNotNull(R.id.tv_state, reply.getStatus_text());
            holder.setVisibility(R.id.tv_state, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_state, View.GONE);
        }
        // The duration goes through String.valueOf and Integer.parseInt to reach DurationFormatter
        // as an int.
        String duration = DurationFormatter.format(Integer.parseInt(String.valueOf(reply.getDuration())));
        holder.setTextIfNotNull(R.id.tv_audio, duration);
        // Stored for ItemClickListener, which looks up the tapped reply by this position.
        holder.position = position;
        holder.itemView.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return presenter.getQuickReplies().size();
    }

    /**
     * Acts on the row last started and does nothing before any playback. It stops that row's SVGA
     * animation, shows the placeholder image and deselects the icon.
     */
    public void resetPlayButton() {
        if (holder != null) {
            SVGAImageView svgaView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
            ImageView imageView = (AnsenImageView) holder.findView(R.id.iv_audio);
            if(svgaView != null){
                svgaView.stopAnimation(true);
                svgaView.setImageResource(R.mipmap.audio_play_placeholder_brown);
            }
            if(imageView != null){
                imageView.setSelected(false);
            }
        }
    }

    /**
     * Only stops the shared player; the row's icon is not reset here.
     */
    public void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * The holder and player are handed to the callback so that playback, once the download
     * finishes, targets this row.
     */
    public final void downloadAndPlay(final String fileUrl, final AudioPlayer player, final BaseViewHolder itemHolder) {
        DownloadUtil.load(fileUrl, new AudioDownloadCallback(this, itemHolder, player));
    }

    public class ItemClickListener extends ClickListener {

        public BaseViewHolder holder;

        public ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            int position = holder.position;
            // getReply returns null for a position outside the list, and the tap is then ignored.
            QuickReply reply = presenter.getReply(position);
            if (reply == null) {
                return;
            }

            if (id == R.id.iv_delete) {
                // Audio is stopped before the delete confirmation is shown.
                stopPlayer();
                presenter.confirmDelete(reply.getId(), position);
            } else if (id == R.id.tv_remark) {
                presenter.editReply(reply);
            } else if (id == R.id.tv_audio_container) {
                // Audio taps are ignored while UserManager reports busy.
                if (UserManager.getInstance().isBusy()) {
                    return;
                }
                downloadAndPlay(reply.getFile_url(), player, holder);
            }
        }
    }
}
