/*
 * Full-screen, non-cancelable popup announcing that the user's fortune or charm level has gone up.
 * setInterAction stores which kind it is and the upgrade data. initViews then loads the avatar and
 * background images, applies the text and gradient colors, and writes the level. Every dismiss,
 * including the close button, first sends a popup "upgrade" feedback request and then closes.
 */
package k.i.w.i.m.upgrade_remind;

import api.BaseApiFactory;

import listener.ClickListener;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.presenter.ImagePresenter;

import com.ansen.shape.AnsenImageView;
import com.ansen.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.views.LevelView;

import kotlin.text.StringsKt;

public final class FortuneOrCharmUpgradeDialog extends BaseDialog {


    public TextView contentView;
    public AnsenImageView avatarView;
    public ImageView bgView;
    public LevelView levelView;
    public AnsenTextView levelText;
    public LevelUpgradeInfo upgradeInfo;
    /**
     * Defaults to true, which selects the fortune heading. setInterAction overwrites it from the
     * server flag.
     */
    public boolean isFortuneUpgrade = true;

    public final RequestDataCallback<GeneralResultP> upgradeCallback =new FortuneOrCharmUpgradeCallback();


    @Override
    public void dismiss() {
        // The feedback goes out before the base dismiss, on every dismiss path and not only from
        // the close button.
        BaseApiFactory.getAppCore().sendFeedback("","popup","upgrade",0,upgradeCallback);
        super.dismiss();
    }

    /**
     * Must run before initViews, which reads both fields once.
     */
    public final void setInterAction(InterAction info) {
        isFortuneUpgrade = info.isFortuneUpgradePopup();
        upgradeInfo = info.getUpgrade_info();
    }

    public FortuneOrCharmUpgradeDialog(Context context) {
        super(context, 0, 0, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 6, null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    public ImagePresenter imageLoader = new ImagePresenter();

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fortune_upgrade_remind;
    }

    @Override
    public void initViews() {
        super.initViews();
        avatarView = findViewById(R.id.iv_avatar);
        levelText = findViewById(R.id.tv_level);
        levelView = findViewById(R.id.lv_fortune_charm);
        contentView = findViewById(R.id.tv_content);
        bgView = findViewById(R.id.iv_bg);
        if (upgradeInfo != null) {

            levelView.setLevel(upgradeInfo.getLevel_info());
            String avatarUrl = upgradeInfo.getAvatar_url();
            // A URL is used only if it is non-null and, after trimming, neither empty nor "null"
            // in any letter case. For example, " NULL " or "  " leave the avatar view as laid out.
            if (avatarUrl != null && !StringsKt.equals(StringsKt.trim(avatarUrl).toString(), "null", true) && (!StringsKt.trim(avatarUrl).toString().isEmpty())) {
                imageLoader.displayImageAsync(avatarUrl, avatarView);
            }


            String bgUrl = upgradeInfo.getBg_url();
            if (bgUrl != null && !StringsKt.equals(StringsKt.trim(bgUrl).toString(), "null", true) && (!StringsKt.trim(bgUrl).toString().isEmpty())) {
                imageLoader.displayImageAsync(bgUrl, bgView);
            }

            String fontsColor = upgradeInfo.getFonts_color();
            // The same filter applies to the color. A value that passes must still be in a form
            // Color.parseColor accepts, or that call throws.
            if (fontsColor != null && !StringsKt.equals(StringsKt.trim(fontsColor).toString(), "null", true) && (!StringsKt.trim(fontsColor).toString().isEmpty())) {
                contentView.setTextColor(Color.parseColor(fontsColor));
            }
            contentView.setText(isFortuneUpgrade ? "财富等级已升到" : "魅力等级已升到");
            // The gradient needs at least two colors. The first two become the start and end
            // colors and any further entries are ignored; with fewer, the text keeps its default
            // colors.
            if (upgradeInfo.getLevel_color().size() >= 2) {
                levelText.setStartColor(Color.parseColor(upgradeInfo.getLevel_color().get(0)));
                levelText.setEndColor(Color.parseColor(upgradeInfo.getLevel_color().get(1)));
            }
            Level level = upgradeInfo.getLevel_info();
            // For level 5, the text reads "LV5".
            levelText.setText("LV" + (level != null ? Integer.valueOf(level.level) : null));
        }

        // The sparkle image is loaded whether or not upgrade data was set.
        imageLoader.displayResourceImageAlt(R.mipmap.anim_bulingbuling, findViewById(R.id.iv_bulingbuling));

    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        bindClick(findViewById(R.id.iv_close), new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                dismiss();
            }
        });
    }

}
