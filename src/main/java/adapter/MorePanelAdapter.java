/*
 * Fills a grid with one centered text cell per more-panel item and tells a listener the type
 * string of the tapped item. Cells are reused when the grid offers a TextView back. Each bind
 * resets the text and click handler, so a reused cell does not keep an earlier item's action.
 */
package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.util.DisplayHelper;

import java.util.List;

import panel.MorePanelItem;

/**
 * The chat input's more-panel grid: one cell per shortcut; a tap reports the shortcut's type.
 */
public class MorePanelAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(String type);
    }

    public final Context context;
    public final List<MorePanelItem> items;
    public OnItemClickListener clickListener;

    public MorePanelAdapter(Context context, List<MorePanelItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public OnItemClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a TextView handed back by the grid is reused; anything else is replaced by a new
        // cell.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final MorePanelItem item = items.get(position);
        cell.setText(item.name);
        cell.setGravity(Gravity.CENTER);
        cell.setMinHeight(DisplayHelper.dp2px(48));
        cell.setOnClickListener(v -> {
            // The listener is read at tap time, so it may be set after the cells exist.
            if (clickListener != null) clickListener.onItemClick(item.type);
        });
        return cell;
    }
}
