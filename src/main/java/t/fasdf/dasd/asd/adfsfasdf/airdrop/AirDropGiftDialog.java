/*
 * Shows the result of receiving an air drop: setAirDrop stores it and writes the text at once only
 * if initViews has already run; the close button just dismisses.
 */
package t.fasdf.dasd.asd.adfsfasdf.airdrop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.AirDrop;

import listener.ClickListener;

/**
 * Shows what receiving an air drop gave.
 */
public class AirDropGiftDialog extends BaseDialog {
    public AirDrop airDrop;
    /**
     * Set in initViews; setAirDrop refreshes the views only after that.
     */
    private boolean created = false;

    public AirDropGiftDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_air_drop_gift;
    }

    public void setAirDrop(AirDrop airDrop) {
        this.airDrop = airDrop;
        if (created) {
            refreshViews();
        }
    }

    @Override
    public void initViews() {
        created = true;
    }

    @Override
    public void bindListeners() {
        bindClick(findViewById(R.id.tv_air_drop_close), new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void refreshViews() {
        // A null air drop leaves the text unchanged; a null or empty content shows the default
        // 领取成功.
        if (airDrop != null) {
            ((TextView) findViewById(R.id.tv_air_drop_result)).setText(TextUtils.isEmpty(airDrop.getContent()) ? "领取成功" : airDrop.getContent());
        }
    }
}
