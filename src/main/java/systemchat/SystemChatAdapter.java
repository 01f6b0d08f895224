/*
 * Shows the messages held by SystemChatPresenter, reading the count and each item from its list on
 * every call, so the presenter must notify the view after each change to that list. Each row picks
 * its side by comparing the sender id with the logged-in user, and shows either a picture or a
 * line of text.
 */
package systemchat;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.syvenex.auchat.R;

import app.presenter.ImagePresenter;

/**
 * The system chat's messages: text as text, pictures as pictures, voice as its length; the user's
 * own on the right. A tap on a row goes to the screen.
 */
public class SystemChatAdapter extends RecyclerView.Adapter<SystemChatAdapter.Holder> {
    public final Context context;
    public final SystemChatPresenter presenter;
    public final ImagePresenter imagePresenter = new ImagePresenter();

    public SystemChatAdapter(Context context, SystemChatPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return presenter.getMessages().size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_system_chat_au, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        ChatMsgDM message = presenter.getMessage(position);
        // A message counts as the user's own only when someone is logged in and the sender id
        // matches; with no user, every row goes to the start side.
        boolean self = RuntimeData.getInstance().getUser() != null && message.sender_id == RuntimeData.getInstance().getUser().getId();
        ((LinearLayout) holder.itemView).setGravity(self ? Gravity.END : Gravity.START);
        // An image message whose image data is missing falls through to the text branch. Both
        // views get their visibility set on every bind because a recycled row keeps the state of
        // the last message it showed.
        if (message.isImage() && message.getImage() != null) {
            holder.content.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            imagePresenter.displayImage(message.getImage().getBig_url(), holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
            // Voice shows its length instead of text, e.g. duration 3 gives [语音] 3".
            holder.content.setText(message.isAudio() ? "[语音] " + message.duration + "\"" : message.content);
        }
        // The position is read when the row is tapped, so it stays right after older pages are
        // inserted at the front without a rebind.
        holder.itemView.setOnClickListener(v -> presenter.view.onItemClick(v, holder.getAdapterPosition()));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView content;
        public final ImageView image;

        public Holder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tv_content);
            image = itemView.findViewById(R.id.iv_image);
        }
    }
}
