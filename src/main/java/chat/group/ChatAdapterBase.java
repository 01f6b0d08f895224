/*
 * Picks each chat row's layout and uses that layout resource id directly as the view type, which
 * getItemLayoutId returns unchanged. dataSource must be set before the list asks for item types.
 */
package chat.group;

import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.adapter.BaseViewHolder;

import com.app.model.protocol.bean.Chat;

import osb.client.app.R;

public abstract class ChatAdapterBase extends BaseRecyclerAdapter<BaseViewHolder> {
    public ChatListSource dataSource;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return viewType;
    }

    @Override
    public int getItemViewType(int position) {
        // The first match wins, in this order: null or tip, text, image, audio, gift, finger or
        // dice game, red packet, otherwise the undefined layout. Self-sent chats get the right
        // layout, so a self-sent image gives item_group_msg_img_right_wgyg.
        final Chat chat = dataSource.getChat(position);
        if (chat == null) {
            return R.layout.item_group_msg_tip_qiny;
        }
        if (chat.isTip()) {
            return R.layout.item_group_msg_tip_qiny;
        }

        if (chat.isText()) {
            return chat.isSelfSend() ? R.layout.item_group_msg_text_right_aikt : R.layout.item_group_msg_text_left_ouoj;
        }
        if (chat.isImage()) {
            return chat.isSelfSend() ? R.layout.item_group_msg_img_right_wgyg : R.layout.item_group_msg_img_left_ndui;
        }
        if (chat.isAudio()) {
            return chat.isSelfSend() ? R.layout.item_group_msg_audio_right_bqbv : R.layout.item_group_msg_audio_left_ubbn;
        }
        if (chat.isGift()) {
            return chat.isSelfSend() ? R.layout.item_group_msg_gift_right_xlbh : R.layout.item_group_msg_gift_left_bqbv;
        }
        if (chat.isGameFinger()|| chat.isGameDice()) {
            return chat.isSelfSend() ? R.layout.item_group_msg_game_right_lvhy : R.layout.item_group_msg_game_left_fxqc;
        }
        if (chat.isRedPacket()) {
            return chat.isSelfSend() ? R.layout.item_group_msg_red_packet_right_yeum : R.layout.item_group_msg_red_packet_left_csnt;
        }

        return R.layout.item_group_msg_undefined_tcle;
    }
}
