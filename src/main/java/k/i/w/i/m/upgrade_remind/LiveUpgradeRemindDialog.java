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

    public LevelUpgradeInfo upgradeInfo;

    public final RequestDataCallback<GeneralResultP> upgradeCallback;

    @Override
    public void dismiss() {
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

        View findViewById = findViewById(R.id.tv_content);
        contentView = (TextView) findViewById;
        View findViewById2 = findViewById(R.id.iv_bg);
        bgView = (ImageView) findViewById2;

        View findViewById3 = findViewById(R.id.tv_level);
        levelText = (AnsenTextView) findViewById3;


        LevelUpgradeInfo levelUpgradeInfo = upgradeInfo;
        if (levelUpgradeInfo != null) {

            String bg_url = levelUpgradeInfo.getBg_url();
            if (bg_url != null && !StringsKt.equals(StringsKt.trim(bg_url).toString(), "null", true) && (!StringsKt.trim(bg_url).toString().isEmpty())) {
                ImagePresenter imagePresenter = imageLoader;
                String bg_url1 = levelUpgradeInfo.getBg_url();
                ImageView imageView = bgView;
                imagePresenter.displayImageAsync(bg_url1, imageView);
            }

            String fonts_color = levelUpgradeInfo.getFonts_color();
            if (fonts_color != null && !StringsKt.equals(StringsKt.trim(fonts_color).toString(), "null", true) && (!StringsKt.trim(fonts_color).toString().isEmpty())) {
                TextView textView = contentView;
                textView.setTextColor(Color.parseColor(levelUpgradeInfo.getFonts_color()));
            }


            if (levelUpgradeInfo.getLevel_color().size() >= 2) {
                AnsenTextView ansenTextView = levelText;
                ansenTextView.setStartColor(Color.parseColor(levelUpgradeInfo.getLevel_color().get(0)));
                AnsenTextView ansenTextView2 = levelText;
                ansenTextView2.setEndColor(Color.parseColor(levelUpgradeInfo.getLevel_color().get(1)));
            }
            TextView textView3 = levelText;


            Level level_info = levelUpgradeInfo.getLevel_info();
            textView3.setText(String.valueOf(level_info != null ? Integer.valueOf(level_info.level) : null));
        }

       imageLoader.displayResourceImageAlt(R.mipmap.anim_bulingbuling_wa_wa, (ImageView) findViewById(R.id.iv_bulingbuling));

    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        bindClick(findViewById(R.id.iv_close), new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                LiveUpgradeRemindDialog.this.dismiss();
            }
        });
    }

    public LiveUpgradeRemindDialog(Context context) {
        super(context, 0, 0, 0, 0, 30, null);
        imageLoader =new ImagePresenter();
        upgradeCallback = new LiveUpgradeCallback();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
