/*
 * Shows a list of emoticon suggestions as centered text cells in a RecyclerView and reports the
 * tapped one. The owner fills it with setData, registers an OnEmoticonSelectListener, and may
 * record the keyword the list was found for. Each bound cell captures its EmoticonImage, and the
 * listener field is read only when a tap happens.
 */
package adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.EmoticonImage;
import com.app.util.DisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker suggestions shown above the chat input for a typed keyword; a tap picks one.
 */
public class BaseRouterActivity extends RecyclerView.Adapter<BaseRouterActivity.Holder> {

    public interface OnEmoticonSelectListener {
        void onEmoticonSelected(EmoticonImage emoticon);
    }

    public final List<EmoticonImage> emoticons = new ArrayList<>();
    public OnEmoticonSelectListener listener;
    /** The keyword the suggestions were found for. */
    public String keyword;

    public void setListener(OnEmoticonSelectListener listener) {
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * don't show. A null list leaves it empty, and every row is then rebound.
     */
    public void setData(List<EmoticonImage> list) {
        emoticons.clear();
        if (list != null) emoticons.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return emoticons.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cells are built in code rather than inflated: a TextView with 8dp padding on each side,
        // sized to its text.
        TextView cell = new TextView(parent.getContext());
        int pad = DisplayHelper.dp2px(8);
        cell.setPadding(pad, pad, pad, pad);
        cell.setGravity(Gravity.CENTER);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final EmoticonImage emoticon = emoticons.get(position);
        holder.text.setText(emoticon.getContent());
        // The listener is looked up at tap time, so one set after binding still gets the tap. With
        // none set, the tap does nothing.
        holder.text.setOnClickListener(v -> {
            if (listener != null) listener.onEmoticonSelected(emoticon);
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        public Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
