package giftpanel;

import com.app.model.protocol.bean.Gift;
import com.bravatro.giftview.GiftView;

/**
 * The default bodies of GiftView.Callback's optional members: a gift sent with a message and the
 * panel closing need nothing unless the screen wants them.
 */
public class GiftPanelHelper {
    /**
     * Empty on purpose, like closePanel: nothing happens unless the screen supplies its own
     * handling.
     */
    public static void sendGift(GiftView.Callback callback, Gift gift, String content) {
    }

    public static void closePanel(GiftView.Callback callback) {
    }
}
