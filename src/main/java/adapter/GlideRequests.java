/*
 * Shows each phrase as a text row and gives every row the same click listener. The listener
 * receives the tapped view, so it can read the phrase from that TextView's text.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.R;

import java.util.List;

/**
 * The chat input's row of common phrases: one tv_item per phrase; a tap goes to the click listener.
 */
public class GlideRequests extends RecyclerView.Adapter<GlideRequests.Holder> {
    /**
     * Holds the caller's list itself, not a copy; a null list gives no rows.
     */
    public final List<String> phrases;
    public final Context context;
    public View.OnClickListener clickListener;

    public GlideRequests(List<String> phrases, Context context) {
        this.phrases = phrases;
        this.context = context;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // Rebinds rows already on screen so they pick up the new listener too.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return phrases == null ? 0 : phrases.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_useful_expressions_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.text.setText(phrases.get(position));
        // A recycled row gets the current listener here, replacing whatever it carried before.
        holder.text.setOnClickListener(clickListener);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        public Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_item);
        }
    }
}
