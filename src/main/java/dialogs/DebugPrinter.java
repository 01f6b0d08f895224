package dialogs;

import androidx.appcompat.app.AppCompatActivity;

import com.app.dialog.InfoDialog;
import com.app.model.protocol.bean.RedPacket;

/**
 * A red packet from a user (or one the user sends): a received one shows its sender and text, and
 * its button opens it.
 */
public class DebugPrinter extends InfoDialog {
    public RedPacket redPacket;

    public DebugPrinter(AppCompatActivity activity, RedPacket redPacket) {
        super(activity, "红包", redPacket.isSendRedPacket() ? "发红包" : redPacket.getText());
        this.redPacket = redPacket;
        if (!redPacket.isSendRedPacket()) {
            buttonText = "开红包";
        }
    }

    @Override
    public void onButton() {
        if (!redPacket.isSendRedPacket()) {
            SystemRedPacketDialog.open(redPacket);
        }
    }
}
