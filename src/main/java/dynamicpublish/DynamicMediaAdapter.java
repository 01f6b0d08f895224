/*
 * Shows the presenter's picked media as a grid and turns cell taps into presenter calls; the
 * presenter holds the list and decides whether an add cell follows it.
 */
package dynamicpublish;

import android.view.View;

import com.luck.picture.lib.entity.LocalMedia;
import com.module.dynamiclist.R;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;
import listener.ClickListener;

/**
 * The grid of the media picked for a new dynamic, each with a delete button, then the cell that
 * adds more while more may be added.
 */
public class DynamicMediaAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public DynamicPresenter presenter;

    public DynamicMediaAdapter(DynamicPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dynamic_media_cmm;
    }

    @Override
    public int getItemCount() {
        // For example, 3 pictures under a limit of 9 give 4 cells with the last one adding, while
        // 9 pictures or one video give no add cell.
        return presenter.getSelectedMedia().size() + (presenter.canAddMedia() ? 1 : 0);
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        // The add cell sits at the index equal to the list size, one past the last item.
        boolean addCell = position == presenter.getSelectedMedia().size();
        holder.setVisible(R.id.tv_add, addCell);
        holder.setVisible(R.id.iv_media, !addCell);
        holder.setVisible(R.id.iv_delete, !addCell);
        if (!addCell) {
            LocalMedia media = presenter.getMedia(position);
            holder.loadImage(R.id.iv_media, media.getPath());
            holder.setVisible(R.id.tv_video, DynamicPresenter.isVideo(media));
        } else {
            holder.setVisible(R.id.tv_video, false);
        }
        holder.setOnClickListener(R.id.iv_delete, new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                // The add cell gets this listener too, but its delete button is hidden.
                presenter.removeMedia(position);
            }
        });
        holder.itemView.setOnClickListener(new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                // Taps on any cell, the add cell included, pass the position on unchanged.
                presenter.clickMedia(position);
            }
        });
    }
}
