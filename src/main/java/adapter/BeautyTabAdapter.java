/*
 * Binds one tab per entry of the presenter's title table and marks as selected the tab whose index
 * equals the presenter's selected tab. A tap hands the tab's position to the presenter and then
 * rebinds every row, so the old tab loses its selected state and the new one gains it.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.calldialog.R;

import beauty.BeautyOptionsPresenter;

/**
 * The tabs of the beauty settings sheet; a tap selects the value the seek bar shows.
 */
public class BeautyTabAdapter extends RecyclerView.Adapter<BeautyTabAdapter.TabHolder> {
    public final Context context;
    public final BeautyOptionsPresenter presenter;

    public BeautyTabAdapter(Context context, BeautyOptionsPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabHolder(LayoutInflater.from(context).inflate(R.layout.item_beauty_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final TabHolder holder, int position) {
        holder.title.setText(BeautyOptionsPresenter.TAB_TITLES[position]);
        holder.title.setSelected(position == presenter.selectedTab);
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, since the one passed to onBindViewHolder can
                // be stale once rows move. Rebinding all rows afterwards is what moves the
                // highlight.
                presenter.selectTab(holder.getAdapterPosition());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return BeautyOptionsPresenter.TAB_TITLES.length;
    }

    public static class TabHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        public TabHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_beauty_tab);
        }
    }
}
