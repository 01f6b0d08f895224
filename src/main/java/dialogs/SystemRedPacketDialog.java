package dialogs;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.dialog.InfoDialog;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;

import api.ApiFactory;

/**
 * A red packet from the system: shows what it says, and its button opens it.
 */
public class SystemRedPacketDialog extends InfoDialog {
    public RedPacket redPacket;

    public SystemRedPacketDialog(AppCompatActivity activity, RedPacket redPacket) {
        super(activity, "系统红包", redPacket.getText());
        this.redPacket = redPacket;
        buttonText = "开红包";
    }

    @Override
    public void onButton() {
        open(redPacket);
    }

    /**
     * Opens the packet on the server by its code and shows the server's answer.
     */
    static void open(RedPacket redPacket) {
        // The packet's id is sent as the code; the answer comes back as a RedPacket.
        ApiFactory.getRedPacketApi().fetchRedPacketByCode(redPacket.getId(), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket opened) {
                // No answer shows the first fixed text. A non-empty error_reason is shown as the
                // server gave it. Otherwise the last fixed text is shown.
                String text = opened == null ? "领取失败" : !TextUtils.isEmpty(opened.getError_reason()) ? opened.getError_reason() : "领取成功";
                // Uses the app's context, since this static method holds no activity.
                Toast.makeText(RuntimeData.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
