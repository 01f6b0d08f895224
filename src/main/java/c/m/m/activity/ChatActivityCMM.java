/*
 * The presenter is made lazily in getPresenter and tagged with the click source "chat".
 * onAfterCreate asks it for the ads of that point, and the results come back through the
 * ChatDataSource callbacks onAdDialog, onAdBanner and onAdFloat. While the screen is resumed,
 * ChatListDM.currentChatUserId holds the id of the user being chatted with, and it is 0 otherwise.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.dialog.InfoDialog;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Fish;
import com.bravatro.assemble.R;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;

import java.util.List;

import app.presenter.BasePresenter;
import app.presenter.FishPresenter;
import app.presenter.ImagePresenter;
import app.router.RouteTargetActivity;
import views.ChatDataSource;

/**
 * The "聊天" screen: it opens with what the navigator hands it, and is the chat on screen while
 * it is in front. It shows the ads of the "chat" point (a pop-up, the top banners, a floating
 * entry); a tap on one goes through the ad's click.
 */
public class ChatActivityCMM extends RouteTargetActivity implements ChatDataSource {
    public FishPresenter presenter;
    public ImagePresenter imagePresenter = new ImagePresenter();

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            // It is created only once, and every ad click it handles is marked as coming from
            // "chat".
            presenter = new FishPresenter(this);
            presenter.setClickFrom("chat");
        }
        return presenter;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // The presenter is used here without a null check, so getPresenter must already have run.
        presenter.loadAds(1, "chat");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a UserForm parameter sets the id; any other parameter leaves it at the 0 set by the
        // last pause.
        if (getParam() instanceof UserForm) {
            ChatListDM.currentChatUserId = ((UserForm) getParam()).userid;
        }
    }

    @Override
    protected void onPause() {
        // 0 means no chat is in front.
        ChatListDM.currentChatUserId = 0;
        super.onPause();
    }

    /** The pop-up ad: its picture in the app's notice dialog. */
    @Override
    public void onAdDialog(final Fish fish) {
        final InfoDialog dialog = new InfoDialog(this, null, null);
        ImageView picture = new ImageView(this);
        imagePresenter.displayImage(fish.getImage_url(), picture);
        // The dialog is dismissed before the click is handed on, so it is gone whatever that click
        // opens.
        picture.setOnClickListener(v -> {
            dialog.dismiss();
            presenter.onFishClick(fish);
        });
        dialog.setView(picture);
        dialog.show();
    }

    @Override
    public void onAdBanner(List<Fish> top) {
        SliderLayout slider = findViewById(R.id.slider);
        // Old slides are cleared first, so a repeated call replaces the banners instead of adding
        // to them.
        slider.removeAllSliders();
        slider.setVisibility(top == null || top.isEmpty() ? View.GONE : View.VISIBLE);
        // A null list hides the slider and stops here; an empty list also hides it and adds
        // nothing.
        if (top == null) {
            return;
        }
        for (final Fish fish : top) {
            DiscoverySliderView slide = new DiscoverySliderView(this);
            // Each slide's listener holds its own ad, so a tap acts on the banner that was tapped.
            slide.image(fish.getImage_url()).setOnSliderClickListener(s -> presenter.onFishClick(fish));
            slider.addSlider(slide);
        }
    }

    @Override
    public void onAdFloat(final Fish fish) {
        ImageView entry = findViewById(R.id.iv_float);
        // The entry is made visible on every call; nothing in this screen hides it again.
        entry.setVisibility(View.VISIBLE);
        imagePresenter.displayImage(fish.getImage_url(), entry);
        entry.setOnClickListener(v -> presenter.onFishClick(fish));
    }
}
