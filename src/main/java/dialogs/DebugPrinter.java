package dialogs;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.dialog.InfoDialog;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;

import api.ApiFactory;

/**
 * A red packet from a user (or one the user sends): a received one shows its sender and text, and
 * its button opens it; a sent one takes the amount in diamonds and a greeting, and its button sends
 * it to the packet's user.
 */
public class DebugPrinter extends InfoDialog {
    public RedPacket redPacket;
    public EditText amountView;
    public EditText greetingView;

    public DebugPrinter(AppCompatActivity activity, RedPacket redPacket) {
        // A packet to send shows a fixed prompt; a received one shows the packet's text.
        super(activity, "红包", redPacket.isSendRedPacket() ? "发红包" : redPacket.getText());
        this.redPacket = redPacket;
        if (!redPacket.isSendRedPacket()) {
            buttonText = "开红包";
            // A received packet gets no form, so amountView and greetingView stay null; onButton
            // returns before reading them.
            return;
        }
        buttonText = "发送";
        amountView = new EditText(activity);
        amountView.setHint("钻石数量");
        amountView.setInputType(InputType.TYPE_CLASS_NUMBER);
        greetingView = new EditText(activity);
        greetingView.setHint("恭喜发财，大吉大利");
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(amountView);
        form.addView(greetingView);
        setView(form);
    }

    @Override
    public void onButton() {
        if (!redPacket.isSendRedPacket()) {
            // A received packet is opened through SystemRedPacketDialog.
            SystemRedPacketDialog.open(redPacket);
            return;
        }
        // The amount is trimmed and the greeting is sent as typed. The packet goes to its user_id.
        ApiFactory.getBaseConfigApi().sendRedPacket(redPacket.from, redPacket.user_id, null,
                amountView.getText().toString().trim(), greetingView.getText().toString(), null, 1, new RequestDataCallback<RedPacket>() {
                    @Override
                    public void dataCallback(RedPacket sent) {
                        // A null answer is a failure, and a non-empty error reason is shown as is;
                        // only then is the packet reported as sent.
                        String text = sent == null ? "发送失败" : !TextUtils.isEmpty(sent.getError_reason()) ? sent.getError_reason() : "红包已发出";
                        Toast.makeText(RuntimeData.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
