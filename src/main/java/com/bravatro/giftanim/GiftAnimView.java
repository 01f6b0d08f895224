package com.bravatro.giftanim;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.widget.MagicTextView;

import app.presenter.ImagePresenter;
import message.ActivityTracker;

/**
 * One combo gift slot: sender avatar and name, "sends <gift>", the gift's picture and its
 * number. A gift stays until SHOW_MILLIS have passed since it was shown or last added to.
 */
public class GiftAnimView extends FrameLayout {
    public static final long SHOW_MILLIS = 3000;

    /**
     * Volatile because the controller's timer thread writes null here while the UI thread reads
     * it.
     */
    public volatile ActivityTracker animMessage;
    public ImageView avatarView;
    public ImageView giftView;
    public TextView nameView;
    public TextView contentView;
    public MagicTextView numView;
    public ImagePresenter imageLoader = new ImagePresenter(-1);

    public GiftAnimView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_gift_anim_view, this, true);
        avatarView = findViewById(R.id.iv_gift_sender_avatar);
        giftView = findViewById(R.id.iv_gift_image);
        nameView = findViewById(R.id.tv_gift_sender_name);
        contentView = findViewById(R.id.tv_gift_content);
        numView = findViewById(R.id.mtv_gift_num);
    }

    /**
     * Shows a gift in this slot, its number as it is now (kept in the number view's tag). Null
     * empties the slot without touching any view, so the controller's timer thread may call it.
     */
    public void setAnimMessage(ActivityTracker message) {
        // Stored before the null check so that null empties the slot.
        animMessage = message;
        if (message == null) {
            return;
        }
        // Restarts the SHOW_MILLIS window.
        message.setUpdateTime(System.currentTimeMillis());
        // The number view now holds the current count, so nothing is left to animate.
        message.setNumberChanged(false);
        nameView.setText(message.getSenderName());
        contentView.setText(getContext().getString(R.string.gift_anmim_streamer_send) + " " + message.getGiftName());
        imageLoader.displayImageAsync(message.getSenderAvatar(), avatarView);
        imageLoader.displayImageAsync(message.getImageUrl(), giftView);
        numView.setTag(message.getComboCount());
        numView.setText("x" + message.getComboCount());
    }

    public ActivityTracker getAnimMessage() {
        return animMessage;
    }

    public void startEnterAnimation() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_gift_in));
    }

    /**
     * The same gift from the same sender to the same receiver, while this slot is not leaving.
     */
    public boolean isSameGift(ActivityTracker message) {
        // A local copy, so a concurrent null cannot slip in between the checks.
        ActivityTracker shown = animMessage;
        // Gifts are matched by name, so two null names count as the same gift.
        return shown != null && message != null && !shown.isExiting()
                && shown.getSenderId() == message.getSenderId()
                && shown.getReceiverId() == message.getReceiverId()
                && TextUtils.equals(shown.getGiftName(), message.getGiftName());
    }

    /**
     * Moves the number to the gift's current combo count and pops it.
     */
    public void playNumberAnimation(MagicTextView numView) {
        // The same snapshot rule applies. The pop still plays when the slot is empty.
        ActivityTracker shown = animMessage;
        if (shown != null) {
            numView.setTag(shown.getComboCount());
            numView.setText("x" + shown.getComboCount());
        }
        numView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_gift_num));
    }

    public boolean isFinished() {
        ActivityTracker shown = animMessage;
        // A gift updated at t is finished from t + 3001 ms. An empty slot never counts as
        // finished.
        return shown != null && System.currentTimeMillis() - shown.getUpdateTime() > SHOW_MILLIS;
    }
}
