/*
 * Shows local music tracks as a selectable list, where each row shows a track's name, its duration
 * divided by 1000 and passed to formatDuration, and a checked or unchecked icon. Tapping a row
 * flips that track's select flag and moves selectedCount up or down. setMusicList replaces the
 * list and recounts from its flags. Both the count and the list are public fields, so code that
 * edits either one directly must keep them in step.
 */
package app.music.select;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.app.model.protocol.bean.LocalMusic;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.music_manage.R;

public class LocalMusicAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public int selectedCount = 0;

    /**
     * Adds one leading zero only when the decimal text is shorter than two characters, so 7 gives
     * "07" and 123 stays "123".
     */
    public static String twoDigits(long n) {
        return (String.valueOf(n).length() < 2) ? ("0" + n) : String.valueOf(n);
    }

    /**
     * 将秒数格式化为 mm:ss、hh:mm:ss 或 d天hh:mm:ss
     */
    public static String formatDuration(long time) {
        // Values below 60, zero included, get a fixed "00" minute part, so 9 gives "00:09".
        if (time < 60) {
            return twoDigits(0) + ":" + twoDigits(time);
        }
        else if (time < 60 * 60) {
            return twoDigits(time / 60) + ":" + twoDigits(time % 60);
        } else if (time < 60 * 60 * 24) {
            // 3725 seconds gives "01:02:05".
            long minutes = time / 60;
            long hours = minutes / 60;
            return twoDigits(hours) + ":" + twoDigits(minutes % 60) + ":" + twoDigits(time % 60);
        } else if (time >= 60 * 60 * 24) {
            // Only the remainder of hours past whole days is shown, so 90061 seconds gives
            // "01天01:01:01".
            long minutes = time / 60;
            long hours = minutes / 60;
            long days = hours / 24;
            return twoDigits(days) + "天" + twoDigits(hours % 24) + ":"
                    + twoDigits(minutes % 60) + ":" + twoDigits(time % 60);
        }
        return "--";
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        // Sets only the count; no item's select flag changes.
        this.selectedCount = selectedCount;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_audio_select_list;
    }

    public List<LocalMusic> musicList = new ArrayList<>();

    public View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The row position comes from the tag stored under the clicked view's own id.
            int position = (int) v.getTag(id);
            try {
                // The count follows each toggle; binding a row never changes it.
                if (musicList.get(position).isSelect()) {
                    selectedCount--;
                } else {
                    selectedCount++;
                }
                // The flag is flipped only after the count has been adjusted from its old value.
                // notifyItemChanged then rebinds just this row, so its icon follows the new flag.
                musicList.get(position).setSelect(!musicList.get(position).isSelect());
                notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        try {
            LocalMusic localMusic = musicList.get(position);
            holder.setText(R.id.tv_name,
                    TextUtils.isEmpty(localMusic.getName()) ? "未知 " : localMusic.getName());
            // Integer division drops the remainder before formatting, so 61999 becomes 61 and
            // shows "01:01".
            holder.setText(R.id.tv_duration, formatDuration(localMusic.getDuration() / 1000));
            MLog.d("devtag", "localMedia.getDuration()= " + localMusic.getDuration());
            Drawable checked = context.getResources().getDrawable(localMusic.isSelect() ? R.mipmap.icon_audio_choose_list_select : R.mipmap.icon_audio_choose_list_unselect);
            // setCompoundDrawables draws a drawable only once it has bounds, so the icon's minimum
            // size is set first.
            checked.setBounds(0, 0, checked.getMinimumWidth(), checked.getMinimumHeight());
            holder.getTextView(R.id.tv_name).setCompoundDrawables(checked, null, null, null);

            holder.setItemClickListener(checkClickListener, position);

        } catch (Exception e) {
            // A failure while binding is printed, and the row stays as far as it was filled.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list, which setMusicList(null) can leave, counts as empty.
        return musicList == null ? 0 : musicList.size();
    }

    public void setMusicList(List<LocalMusic> list) {
        // The list is kept by reference, not copied.
        musicList = list;
        // A new list brings its own selection, so the count starts from its selected rows.
        selectedCount = 0;
        if (list != null) {
            for (LocalMusic music : list) {
                if (music.isSelect()) selectedCount++;
            }
        }
        notifyDataSetChanged();
    }

}
