package com.bravatro.giftview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.ApiFactory;

import com.app.core.R;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.bean.Gift;

import java.util.ArrayList;
import java.util.List;

import giftpanel.GiftPanelHelper;

/**
 * The gift panel: hidden until showPanel, it lists the gifts that can be sent (name and price);
 * picking one goes to the callback, which sends it to the user set with setUserId.
 */
public class GiftView extends FrameLayout {
    public interface Callback {
        /** A gift was picked. */
        void onGiftClick(Gift gift);

        /**
         * The default sends through GiftPanelHelper; implementations may override it.
         */
        default void onSendGift(Gift gift, String content) {
            GiftPanelHelper.sendGift(this, gift, content);
        }

        default void onGiftPanelClosed() {
            GiftPanelHelper.closePanel(this);
        }
    }

    public Activity activity;
    public int userId;
    public Callback callback;
    public List<Gift> gifts = new ArrayList<>();
    public LinearLayout giftList;
    /**
     * Sending through an option (a group's members): the option's type and id, and whom it
     * reaches (all of one sex, or the selected user ids).
     */
    public String optionId;
    public String optionType;
    public boolean all;
    /**
     * Empty until set, and sent as they are.
     */
    public String sex = "";
    public String selectIds = "";
    public TextView leftBottomTip;

    public GiftView(Context context) {
        this(context, null);
    }

    public GiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_gift_panel, this, true);
        giftList = findViewById(R.id.ll_gifts);
        leftBottomTip = findViewById(R.id.tv_left_bottom_tip);
        findViewById(R.id.tv_gift_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides the panel, then tells the callback.
                setVisibility(GONE);
                if (callback != null) callback.onGiftPanelClosed();
            }
        });
        // Hidden until showPanel.
        setVisibility(GONE);
    }

    /** The screen the panel sends from; the room arguments are unused outside a room (-1, null, false). */
    public void init(Activity activity, int roomId, Object extra, boolean inRoom) {
        // Only the activity is kept; the room arguments are ignored.
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The user the gifts go to. */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /** Reads the gifts from the server and lists them. */
    public void refreshGifts() {
        ApiFactory.getGiftApi().fetchGiftList("dynamic", new RequestDataCallback<GiftListP>() {
            @Override
            public void dataCallback(GiftListP result) {
                // An error or a missing list leaves the current gifts and views as they were.
                if (result == null || result.getError() != 0 || result.getGifts() == null) return;
                gifts = result.getGifts();
                // Old items are removed so a refresh does not list gifts twice.
                giftList.removeAllViews();
                for (final Gift gift : gifts) {
                    TextView item = new TextView(getContext());
                    item.setText(gift.getName() + "\n" + gift.getPrice() + "钻");
                    // Padding is in pixels, not dp.
                    item.setPadding(24, 16, 24, 16);
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A set option type takes priority. The gift goes straight to the
                            // option, and the callback hears of it only after success.
                            if (optionType != null) {
                                sendToOption(gift);
                            } else if (callback != null) {
                                callback.onGiftClick(gift);
                            }
                        }
                    });
                    giftList.addView(item);
                }
            }
        });
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /** The chosen user ids, comma separated. */
    public void setSelectIds(String selectIds) {
        this.selectIds = selectIds;
    }

    public void setLeftBottomTip(String tip) {
        leftBottomTip.setText(tip);
    }

    /**
     * Sends the picked gift through the option to the chosen members; the callback hears of the
     * gift once it is sent, otherwise the reason is shown.
     */
    public void sendToOption(final Gift gift) {
        ApiFactory.getGiftApi().sendGiftToOption(String.valueOf(gift.getId()), optionId, optionType, all, sex, selectIds,
                new RequestDataCallback<Gift>() {
                    @Override
                    public void dataCallback(Gift result) {
                        // Error 0 is success.
                        if (result != null && result.getError() == 0) {
                            if (callback != null) callback.onGiftClick(gift);
                        } else {
                            // A null result shows the generic request-failed text; otherwise the
                            // server's reason is shown.
                            Toast.makeText(getContext(), result == null ? getContext().getString(R.string.error_request_fail)
                                    : result.getError_reason(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void showPanel() {
        setVisibility(VISIBLE);
    }

    public void release() {
        // A request still in flight then finds no callback and tells no one.
        callback = null;
        activity = null;
    }
}
