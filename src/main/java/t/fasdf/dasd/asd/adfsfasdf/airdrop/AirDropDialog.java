/*
 * A dialog for an open air drop: setData stores the scene, id and activity data, and fills the
 * views at once only if initViews has already run. refreshViews writes the prompt text, the level
 * icon and the list of users who have received it. Receive dismisses and then calls the confirm
 * listener; cancel only dismisses.
 */
package t.fasdf.dasd.asd.adfsfasdf.airdrop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.AirDropActivities;

import app.airdrop.AirDropUserListWidget;
import app.presenter.ImagePresenter;
import listener.ClickListener;

/**
 * Asks whether to receive the open air drop of a family or a room: its level and icon, with a
 * receive and a cancel button.
 */
public class AirDropDialog extends BaseDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public OnConfirmListener onConfirmListener;
    public String scene;
    public String id;
    public AirDropActivities activities;
    public ImagePresenter imageLoader = new ImagePresenter();
    /**
     * Set in initViews; until then setData only stores its values.
     */
    private boolean created = false;

    public AirDropDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_air_drop;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    public void setData(String scene, String id, AirDropActivities activities) {
        this.scene = scene;
        this.id = id;
        this.activities = activities;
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
        bindClick(findViewById(R.id.tv_air_drop_confirm), new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                // The dialog is dismissed before the listener runs, and with no listener set,
                // confirming just closes it.
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            }
        });
        bindClick(findViewById(R.id.tv_air_drop_cancel), new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void refreshViews() {
        // Without activity data nothing is written, whatever the scene.
        if (activities == null) {
            return;
        }
        // Any scene other than "family", null included, reads as a room.
        String source = "family".equals(scene) ? "家族" : "房间";
        ((TextView) findViewById(R.id.tv_air_drop_content)).setText(source + "LV" + activities.getLevel() + "空投已开启，是否领取？");
        imageLoader.displayImageAsync(activities.getLevel_icon_url(), (ImageView) findViewById(R.id.iv_air_drop_level));
        // Who has received this air drop so far.
        ((AirDropUserListWidget) findViewById(R.id.air_drop_users)).show(scene, id, activities);
    }
}
