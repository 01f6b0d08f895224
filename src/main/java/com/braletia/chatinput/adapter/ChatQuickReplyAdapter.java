/*
 * Shows QuickReply items as text chips in a RecyclerView, followed by one extra "more" chip.
 * setData copies the given list into the adapter's own list and redraws every item. All chips are
 * the same kind of TextView, and binding spots the extra chip by its position, which equals the
 * reply count. Taps go to the listener when one is set.
 */
package com.braletia.chatinput.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.QuickReply;
import com.app.util.DisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat input's quick-reply strip: one chip per reply (its remark) and a last "更多" chip.
 */
public class ChatQuickReplyAdapter extends RecyclerView.Adapter<ChatQuickReplyAdapter.Holder> {

    public interface QuickReplyListener {
        void onQuickReplySelected(QuickReply reply);

        void onQuickReplyViewClicked(View view);

        void onQuickReplyMore();
    }

    public final Context context;
    public final List<QuickReply> replies = new ArrayList<>();
    public QuickReplyListener listener;

    public ChatQuickReplyAdapter(Context context) {
        this.context = context;
    }

    public void setListener(QuickReplyListener listener) {
        this.listener = listener;
    }

    public void setData(List<QuickReply> list) {
        replies.clear();
        if (list != null) replies.addAll(list);
        // When three replies arrive on an empty list, the count goes from 0 to 4, the extra chip
        // included.
        notifyDataSetChanged();
    }

    /** The replies plus the "更多" chip; nothing at all while there are no replies. */
    @Override
    public int getItemCount() {
        return replies.isEmpty() ? 0 : replies.size() + 1;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView chip = new TextView(context);
        int pad = DisplayHelper.dp2px(8);
        chip.setPadding(pad, pad / 2, pad, pad / 2);
        chip.setGravity(Gravity.CENTER);
        chip.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(chip);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Position replies.size() is the chip after the last reply: with 3 replies, positions 0 to
        // 2 are replies and 3 is the more chip.
        final boolean more = position == replies.size();
        final QuickReply reply = more ? null : replies.get(position);
        holder.text.setText(more ? "更多" : reply.getRemark());
        // A new click listener is set on each bind, so a recycled chip never keeps the action of
        // the item it showed before.
        holder.text.setOnClickListener(v -> {
            if (listener == null) return;
            if (more) {
                listener.onQuickReplyMore();
            } else {
                // A reply tap reports the reply first and then the tapped view.
                listener.onQuickReplySelected(reply);
                listener.onQuickReplyViewClicked(v);
            }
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
