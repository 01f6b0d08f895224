/*
 * Gives each optional chat-input event a static body that does nothing, taking the callback as its
 * first argument, so a callback that only cares about sending can pass the events it ignores to
 * these. None of the methods reads its arguments, so a null callback, view, emoticon, quick reply
 * or text is accepted and nothing changes.
 */
package chatinput;

import android.view.View;

import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.QuickReply;
import com.braletia.chatinput.ChatInput2;

/**
 * The default bodies of ChatInput2.ChatCallback's members, for callbacks that only care about
 * sending: none of these needs to do anything.
 */
public class ChatInputHelper {
    public static void onInputReady(ChatInput2.ChatCallback callback) {
    }

    public static void onKeyboardHidden(ChatInput2.ChatCallback callback) {
    }

    public static void onSoftInputShown(ChatInput2.ChatCallback callback) {
    }

    /**
     * The view is not read: the panel's content is neither inspected nor altered.
     */
    public static void onPanelShown(ChatInput2.ChatCallback callback, View view) {
    }

    public static void onAssistantShown(ChatInput2.ChatCallback callback) {
    }

    public static void onPanelHidden(ChatInput2.ChatCallback callback) {
    }

    public static void onEmoticonSelected(ChatInput2.ChatCallback callback, EmoticonImage emoticon) {
    }

    public static void onTextChange(ChatInput2.ChatCallback callback, CharSequence text) {
    }

    public static void onQuickReplySelected(ChatInput2.ChatCallback callback, QuickReply quickReply) {
    }

    public static void onQuickReplyMore(ChatInput2.ChatCallback callback) {
    }

    public static void onCommonWordsClick(ChatInput2.ChatCallback callback) {
    }

    public static void onQuickReplyViewClicked(ChatInput2.ChatCallback callback, View view) {
    }
}
