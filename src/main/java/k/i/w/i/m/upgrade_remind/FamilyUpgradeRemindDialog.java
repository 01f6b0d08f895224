/*
 * Full-screen, non-cancelable dialog that shows a guild's level, the score text toward the next
 * level, and its day and total ranks. A caller stores the data with setUpgradeInfo, initViews
 * reads it once to fill the views, and the close button dismisses the dialog.
 */
package k.i.w.i.m.upgrade_remind;

import listener.ClickListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.util.BaseUtil;
import com.app.views.LevelView;

/**
    公会等级弹窗
 */
public final class FamilyUpgradeRemindDialog extends BaseDialog {
    public TextView weekRankView;

    public TextView allRankView;

    public TextView activeValueView;

    public LevelView levelView;

    public LevelUpgradeInfo levelInfo;


    public FamilyUpgradeRemindDialog(Context context) {
        super(context, 0, 0, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 6, null);
        // With the back key and outside touches disabled, the dialog closes only through the close
        // button or a direct dismiss call.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    /**
     * Only stores the reference. The views are filled from it in initViews, so it has effect only
     * if set before that runs.
     */
    public final void setUpgradeInfo(LevelUpgradeInfo info) {
        levelInfo = info;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_family_upgrade_remind;
    }


    @Override
    @SuppressLint("SetTextI18n")
    public void initViews() {
        super.initViews();

        levelView = findViewById(R.id.lv_family);
        weekRankView = findViewById(R.id.tv_week_rank);
        allRankView = findViewById(R.id.tv_all_rank);
        activeValueView = findViewById(R.id.tv_level_text_value);
        // Without info, every view keeps its layout defaults.
        if (levelInfo != null) {
            levelView.setLevel(levelInfo.getLevel_info());
            activeValueView.setText(levelInfo.getDiffer_score_text());
            // Each rank is shown on one line with its label on a second line. The rank gets a
            // softer color when it equals the literal "未上榜" and a stronger red otherwise.
            weekRankView.setText(BaseUtil.getShipString(levelInfo.getDay_rank() + "\n", "日榜", "未上榜".equals(levelInfo.getDay_rank()) ? "#D88E8E" : "#FF2929", "#FB9D9D", 25, 12, true, false));
            allRankView.setText(BaseUtil.getShipString(levelInfo.getTotal_rank() + "\n", "总榜", "未上榜".equals(levelInfo.getTotal_rank()) ? "#D88E8E" : "#FF2929", "#FB9D9D", 25, 12, true, false));
        }


    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        bindClick(findViewById(R.id.tv_close), new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
    }
}
