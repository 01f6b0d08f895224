/*
 * Binds the single header row of a dynamic's detail from the presenter's items and sends its taps
 * back to the presenter. One click listener serves six views and picks the action by view id. A
 * long press on the text asks the presenter for the copy menu. Picture urls become the picture
 * library's media entries for full-screen preview, and the shared audio player plays the voice
 * note until release stops it.
 */
package detail;

import android.content.Context;
import android.view.View;

import com.app.model.protocol.bean.Dynamic;
import com.app.util.BaseUtil;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.dynamiclist.R;

import java.util.ArrayList;
import java.util.List;

import app.audio.PlayerFacade;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import listener.ClickListener;

/**
 * The header of a dynamic's detail: author, time, text (long press: copy or report), pictures
 * (tap: full screen), voice note, and the like, greeting and comment buttons.
 */
public class DynamicDetailAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public ChatListSource presenter;

    public DynamicDetailAdapter(Context context, ChatListSource presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dynamic_detail_cmm;
    }

    @Override
    public int getItemCount() {
        return presenter.getItems().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        final Dynamic dynamic = presenter.getItem(position);
        // The placeholder is the default avatar for the author's sex, used in place of the avatar
        // url until it loads.
        holder.loadImageWithPlaceholder(R.id.iv_avatar, dynamic.getUser().getAvatar_url(), BaseUtil.getDefaultAvatar(dynamic.getUser().getSex()));
        holder.setText(R.id.tv_nickname, dynamic.getUser().getNickname());
        holder.setText(R.id.tv_time, dynamic.getCreated_at_text());
        holder.setText(R.id.tv_content, dynamic.getContent());
        boolean hasImage = dynamic.getImages() != null && !dynamic.getImages().isEmpty();
        holder.setVisible(R.id.iv_image, hasImage);
        // Only the first picture is drawn in the row; tapping it previews the whole list.
        if (hasImage) holder.loadImage(R.id.iv_image, dynamic.getImages().get(0));
        // With no audio url the label is set to null; otherwise it shows the duration, so 15 gives
        // ▶ 15".
        holder.setText(R.id.tv_audio, dynamic.getAudio_url() == null ? null : "▶ " + dynamic.getAudio_duration() + "\"");
        holder.setText(R.id.tv_like, dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        holder.setText(R.id.tv_comment, dynamic.getComment_num());
        // The greeting button is hidden on the user's own dynamic, found by comparing the current
        // user's id with the author's.
        holder.setVisible(R.id.iv_svga_container, presenter.getCurrentUser().getId() != dynamic.getUser().getId());
        ClickListener clickListener = new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (view.getId() == R.id.iv_like) {
                    presenter.like(position);
                } else if (view.getId() == R.id.iv_svga_container) {
                    presenter.accost(position);
                } else if (view.getId() == R.id.tv_comment) {
                    presenter.commentDynamic(position);
                } else if (view.getId() == R.id.iv_image) {
                    // The preview starts at index 0, matching the one picture the row shows.
                    PictureSelectUtil.preview(0, medias(dynamic.getImages()));
                } else if (view.getId() == R.id.tv_audio) {
                    PlayerFacade.getInstance().play(dynamic.getAudio_url(), null);
                } else if (view.getId() == R.id.iv_avatar) {
                    presenter.getRouter().openUserDetail(dynamic.getUser().getId());
                }
            }
        };
        // The same listener is set on each of these views, so a new clickable view needs its id
        // here and a branch in the listener.
        for (int id : new int[]{R.id.iv_like, R.id.iv_svga_container, R.id.tv_comment, R.id.iv_image, R.id.tv_audio, R.id.iv_avatar}) {
            holder.setOnClickListener(id, clickListener);
        }
        holder.setOnLongClickListener(R.id.tv_content, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                presenter.copyContent();
                return true;
            }
        });
    }

    private static List<LocalMedia> medias(List<String> urls) {
        List<LocalMedia> medias = new ArrayList<>();
        for (String url : urls) {
            LocalMedia media = new LocalMedia();
            media.setPath(url);
            // Each entry gets only the url as its path and the same image/jpeg type.
            media.setMimeType("image/jpeg");
            medias.add(media);
        }
        return medias;
    }

    /** Stops the voice note when the screen goes. */
    public void release() {
        // The player is a shared instance, so this stops whatever it is playing, not only this
        // dynamic's note.
        PlayerFacade.getInstance().stop();
    }
}
