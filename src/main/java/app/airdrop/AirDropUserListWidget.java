package app.airdrop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.AirDropListP;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.AirDropUser;

import app.presenter.BasePresenter;

/**
 * The receivers of an air drop, as the air-drop dialog shows them: each one's nickname and
 * amount, the first page.
 */
public class AirDropUserListWidget extends BaseWidget implements AirDropView {
    public AirDropPresenter presenter;
    public final LinearLayout usersView;

    public AirDropUserListWidget(Context context) {
        this(context, null);
    }

    public AirDropUserListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        usersView = new LinearLayout(context);
        usersView.setOrientation(LinearLayout.VERTICAL);
        addView(usersView);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new AirDropPresenter(this);
        }
        return presenter;
    }

    /**
     * Loads the receivers of the air drop of this source ("family" or a room, and its id).
     */
    public void show(String sourceType, String sourceId, AirDropActivities activities) {
        getPresenter();
        presenter.setSourceType(sourceType);
        presenter.setSourceId(sourceId);
        presenter.setActivities(activities);
        presenter.requestList(1);
    }

    @Override
    public void showAirDropList(AirDropListP airDropList) {
        usersView.removeAllViews();
        for (AirDropUser user : presenter.getUsers()) {
            TextView row = new TextView(getContext());
            row.setText(user.getNickname() + "  +" + user.getAmount());
            row.setPadding(0, 8, 0, 8);
            usersView.addView(row);
        }
    }
}
