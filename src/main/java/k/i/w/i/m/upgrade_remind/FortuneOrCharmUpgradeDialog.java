package k.i.w.i.m.upgrade_remind;

import api.BaseApiFactory;

import listener.ClickListener;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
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
    public boolean isFortuneUpgrade = true;

    public final RequestDataCallback<GeneralResultP> upgradeCallback =new FortuneOrCharmUpgradeCallback();


    @Override
    public void dismiss() {
        BaseApiFactory.getAppCore().sendFeedback("","popup","upgrade",0,upgradeCallback);
        super.dismiss();
    }

    public final void setInterAction(InterAction info) {
        isFortuneUpgrade = info.isFortuneUpgradePopup();
        upgradeInfo = info.getUpgrade_info();
    }

    public FortuneOrCharmUpgradeDialog(Context context) {
        super(context, 0, 0, -1, -1, 6, null);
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
        View findViewById = findViewById(R.id.iv_avatar);
        avatarView = (AnsenImageView) findViewById;

        View findViewById2 = findViewById(R.id.tv_level);
        levelText = (AnsenTextView) findViewById2;

        View findViewById3 = findViewById(R.id.lv_fortune_charm);
        levelView = (LevelView) findViewById3;

        View findViewById4 = findViewById(R.id.tv_content);
        contentView = (TextView) findViewById4;
        View findViewById5 = findViewById(R.id.iv_bg);
        bgView = (ImageView) findViewById5;
        LevelUpgradeInfo levelUpgradeInfo = upgradeInfo;
        if (levelUpgradeInfo != null) {

            LevelView levelView = FortuneOrCharmUpgradeDialog.this.levelView;
            levelView.setLevel(levelUpgradeInfo.getLevel_info());
            String avatar_url = levelUpgradeInfo.getAvatar_url();
            if (avatar_url != null && !StringsKt.equals(StringsKt.trim(avatar_url).toString(), "null", true) && (!StringsKt.trim(avatar_url).toString().isEmpty())) {
                ImagePresenter imagePresenter = imageLoader;
                String avatar_url1 = levelUpgradeInfo.getAvatar_url();
                AnsenImageView ansenImageView = avatarView;
                imagePresenter.displayImageAsync(avatar_url1, ansenImageView);
            }


            String bg_url = levelUpgradeInfo.getBg_url();
            if (bg_url != null && !StringsKt.equals(StringsKt.trim(bg_url).toString(), "null", true) && (!StringsKt.trim(bg_url).toString().isEmpty())) {
                ImagePresenter imagePresenter2 = imageLoader;
                String bg_url1 = levelUpgradeInfo.getBg_url();
                ImageView imageView = bgView;
                imagePresenter2.displayImageAsync(bg_url1, imageView);
            }

            String fonts_color = levelUpgradeInfo.getFonts_color();
            if (fonts_color != null && !StringsKt.equals(StringsKt.trim(fonts_color).toString(), "null", true) && (!StringsKt.trim(fonts_color).toString().isEmpty())) {
                TextView textView = contentView;
                textView.setTextColor(Color.parseColor(levelUpgradeInfo.getFonts_color()));
            }
            TextView textView2 = contentView;
            textView2.setText(isFortuneUpgrade ? "财富等级已升到" : "魅力等级已升到");
            if (levelUpgradeInfo.getLevel_color().size() >= 2) {
                AnsenTextView ansenTextView = levelText;
                ansenTextView.setStartColor(Color.parseColor(levelUpgradeInfo.getLevel_color().get(0)));
                AnsenTextView ansenTextView2 = levelText;
                ansenTextView2.setEndColor(Color.parseColor(levelUpgradeInfo.getLevel_color().get(1)));
            }
            TextView textView3 = levelText;
            StringBuilder sb = new StringBuilder();
            sb.append("LV");
            Level level_info = levelUpgradeInfo.getLevel_info();
            textView3.setText(sb.append(level_info != null ? Integer.valueOf(level_info.level) : null).toString());
        }

        this.imageLoader.displayResourceImageAlt(R.mipmap.anim_bulingbuling, (ImageView) findViewById(R.id.iv_bulingbuling));

    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        bindClick(findViewById(R.id.iv_close), new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                FortuneOrCharmUpgradeDialog.this.dismiss();
            }
        });
    }

}
