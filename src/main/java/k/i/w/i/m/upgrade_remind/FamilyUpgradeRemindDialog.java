package k.i.w.i.m.upgrade_remind;

import listener.ClickListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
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
        super(context, 0, 0, -1, -1, 6, null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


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

        View findViewById = findViewById(R.id.lv_family);

        levelView = (LevelView) findViewById;
        View findViewById1 = findViewById(R.id.tv_week_rank);
        weekRankView = (TextView) findViewById1;
        View findViewById2 = findViewById(R.id.tv_all_rank);
        allRankView = (TextView) findViewById2;
        View findViewById3 = findViewById(R.id.tv_level_text_value);
        activeValueView = (TextView) findViewById3;
        LevelUpgradeInfo levelUpgradeInfo = levelInfo;
        if (levelUpgradeInfo != null) {
            LevelView levelView = FamilyUpgradeRemindDialog.this.levelView;
            levelView.setLevel(levelUpgradeInfo.getLevel_info());
            activeValueView.setText(levelUpgradeInfo.getDiffer_score_text());
            TextView textView = FamilyUpgradeRemindDialog.this.weekRankView;
            textView.setText(BaseUtil.getShipString(levelUpgradeInfo.getDay_rank() + "\n", "日榜", "未上榜".equals(levelUpgradeInfo.getDay_rank()) ? "#D88E8E" : "#FF2929", "#FB9D9D", 25, 12, true, false));
            TextView textView2 = FamilyUpgradeRemindDialog.this.allRankView;
            textView2.setText(BaseUtil.getShipString(levelUpgradeInfo.getTotal_rank() + "\n", "总榜", "未上榜".equals(levelUpgradeInfo.getTotal_rank()) ? "#D88E8E" : "#FF2929", "#FB9D9D", 25, 12, true, false));
        }


    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        bindClick(findViewById(R.id.tv_close), new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                FamilyUpgradeRemindDialog.this.dismiss();
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
    }
}
