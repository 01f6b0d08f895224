package dialogs;

import androidx.appcompat.app.AppCompatActivity;

import com.app.dialog.InfoDialog;
import com.app.model.protocol.bean.RedPacket;

/**
 * A red packet from a user (or one the user sends).
 */
public class DebugPrinter extends InfoDialog {
    public RedPacket redPacket;

    public DebugPrinter(AppCompatActivity activity, RedPacket redPacket) {
        super(activity, "红包", redPacket.isSendRedPacket() ? "发红包" : "收到一个红包");
        this.redPacket = redPacket;
    }
}
