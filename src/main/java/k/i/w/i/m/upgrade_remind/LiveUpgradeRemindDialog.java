/*
 * Popup announcing a live level upgrade, built like the fortune/charm popup but without an avatar
 * or level badge. The public upgradeInfo field is read once in initViews to set the background,
 * text color, gradient and bare level number. Every dismiss sends the popup "upgrade" feedback
 * before closing. The image loader and the callback are created in the constructor.
 */
package k.i.w.i.m.upgrade_remind;

import api.BaseApiFactory;

import listener.ClickListener;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.presenter.ImagePresenter;

import com.ansen.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.LevelUpgradeInfo;

import kotlin.text.StringsKt;

public final class LiveUpgradeRemindDialog extends BaseDialog {

    public ImagePresenter imageLoader;

    public TextView contentView;




    public ImageView bgView;

    public AnsenTextView levelText;

    /**
     * Callers assign this field directly. It has effect only if set before initViews runs.
     */
    public LevelUpgradeInfo upgradeInfo;

    public final RequestDataCallback<GeneralResultP> upgradeCallback;

    @Override
    public void dismiss() {
        // The feedback is sent ahead of the base dismiss, so closing through the button or through
        // code both report it.
        BaseApiFactory.getAppCore().sendFeedback("", "popup", "upgrade", 0, upgradeCallback);
        super.dismiss();
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_live_upgrade_remind;
    }

    @Override
    public void initViews() {
        super.initViews();

        contentView = findViewById(R.id.tv_content);
        bgView = findViewById(R.id.iv_bg);
        levelText = findViewById(R.id.tv_level);


        if (upgradeInfo != null) {

            String bgUrl = upgradeInfo.getBg_url();
            // A URL is used only when it is non-null and, after trimming, neither empty nor equal
            // to "null" in any letter case.
            if (bgUrl != null && !StringsKt.equals(StringsKt.trim(bgUrl).toString(), "null", true) && (!StringsKt.trim(bgUrl).toString().isEmpty())) {
                imageLoader.displayImageAsync(bgUrl, bgView);
            }

            String fontsColor = upgradeInfo.getFonts_color();
            if (fontsColor != null && !StringsKt.equals(StringsKt.trim(fontsColor).toString(), "null", true) && (!StringsKt.trim(fontsColor).toString().isEmpty())) {
                contentView.setTextColor(Color.parseColor(fontsColor));
            }


            // Two or more colors are needed for the gradient, and entries beyond the first two are
            // ignored.
            if (upgradeInfo.getLevel_color().size() >= 2) {
                levelText.setStartColor(Color.parseColor(upgradeInfo.getLevel_color().get(0)));
                levelText.setEndColor(Color.parseColor(upgradeInfo.getLevel_color().get(1)));
            }
            Level level = upgradeInfo.getLevel_info();
            // Unlike the fortune popup, there is no "LV" prefix, so level 5 shows as "5".
            levelText.setText(String.valueOf(level != null ? Integer.valueOf(level.level) : null));
        }

        imageLoader.displayResourceImageAlt(R.mipmap.anim_bulingbuling_wa_wa, findViewById(R.id.iv_bulingbuling));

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

    public LiveUpgradeRemindDialog(Context context) {
        super(context, 0, 0, 0, 0, 30, null);
        // Both fields are set here before the dialog is shown, so initViews and dismiss find them
        // ready.
        imageLoader =new ImagePresenter();
        upgradeCallback = new LiveUpgradeCallback();
        // Back-key and outside-touch cancelling are both off.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
