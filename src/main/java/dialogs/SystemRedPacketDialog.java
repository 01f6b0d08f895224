package dialogs;

import androidx.appcompat.app.AppCompatActivity;

import com.app.dialog.InfoDialog;
import com.app.model.protocol.bean.RedPacket;

/**
 * A red packet from the system.
 */
public class SystemRedPacketDialog extends InfoDialog {
    public RedPacket redPacket;

    public SystemRedPacketDialog(AppCompatActivity activity, RedPacket redPacket) {
        super(activity, "系统红包", "收到一个系统红包");
        this.redPacket = redPacket;
    }
}
