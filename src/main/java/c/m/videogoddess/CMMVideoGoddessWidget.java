/*
 * Shows an application screen for the video goddess status, with four prerequisite badges
 * (real-person check, avatar, cover video, album) and an apply button. The ActivityTracker
 * presenter does the network work. onResume asks it for user info, and it calls back into
 * showUserInfo, onApplySubmitted and onAvatarUploaded. Picked avatar images arrive through
 * onActivityResult and go to presenter.uploadAvatar. The user field stays null until the first
 * showUserInfo, and clicks are ignored until then. Confirming either dialog closes the screen.
 */
package c.m.videogoddess;

import listener.ClickListener;
import dialog.DialogListener;

import videogoddess.ActivityTracker;
import videogoddess.VideoGoddessView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import c.m.p2pvideo.R;

import com.ansen.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.ChatListSource;
import com.app.dialog.ConfirmDialog;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import app.presenter.BasePresenter;

public class CMMVideoGoddessWidget extends BaseWidget implements VideoGoddessView {

    public AnsenTextView avatarStatusView;
    public AnsenTextView realAuthStatusView;
    public AnsenTextView coverVideoStatusView;
    public AnsenTextView albumStatusView;
    /**
     * Stays true until the first showUserInfo, and selects a 0 ms or 1000 ms delay in onResume.
     */
    public boolean firstLoad = true;
    /**
     * Replaced on each showUserInfo; the click listener reads it, while onAvatarUploaded and the
     * apply button read presenter.getUser() instead.
     */
    public User user;
    /**
     * Set only by getPresenter; onResume, onActivityResult and the click handlers dereference it
     * without a null check.
     */
    public ActivityTracker presenter;

    public CMMVideoGoddessWidget(Context context) {
        super(context);
    }

    public CMMVideoGoddessWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMVideoGoddessWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
    }

    @Override
    public void onCreateContent() {
        // The layout must be loaded before the findViewById lookups below, or they find nothing to
        // cast.
        loadLayout(R.layout.cmm_video_goddess_widget);
        avatarStatusView = (AnsenTextView)findViewById(R.id.tv_avatar_status);
        realAuthStatusView = (AnsenTextView) findViewById(R.id.tv_real_auth_status);
        coverVideoStatusView = (AnsenTextView)findViewById(R.id.tv_cover_video_status);
        albumStatusView = (AnsenTextView)findViewById(R.id.tv_album_status);
    }

    @Override
    public void addViewAction() {
        // All five ids share one listener, which dispatches on v.getId().
        setViewOnClick(R.id.tv_avatar_status,clickListener);
        setViewOnClick(R.id.tv_real_auth_status,clickListener);
        setViewOnClick(R.id.tv_cover_video_status,clickListener);
        setViewOnClick(R.id.tv_album_status,clickListener);
        setViewOnClick(R.id.tv_video_goddess,clickListener);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on first request, so every later call returns the same presenter.
        if (presenter==null)
            presenter = new ActivityTracker(this);
        return presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // first load refreshes immediately, later resumes wait a second
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler is bound to the thread that ran onResume, so this fetch runs there
                // after the delay.
                presenter.fetchUserInfo();
            }
        },firstLoad?0:1000);
    }

    @Override
    public void onApplySubmitted(BaseProtocol result) {
        // Confirming the error dialog finishes the screen through confirmListener; the button
        // label below is set whether or not a reason was present.
        if (!TextUtils.isEmpty(result.getError_reason())){
            showErrorDialog(result.getError_reason());
        }
        setText(R.id.tv_video_goddess,"审核中");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with AVATAR_REQUEST is handled; cancelled picks and other request codes
        // are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ActivityTracker.AVATAR_REQUEST:
                    List<LocalMedia> photoSelectList =
                            PictureSelectUtil.getSelectResult(data);
                    // Each selected image starts its own upload, so picking two images uploads
                    // twice and an empty selection uploads nothing.
                    for (LocalMedia media : photoSelectList) {
                        String path = media.getPath();
                        // When the compressed path is non-empty it overrides the original.
                        if (!TextUtils.isEmpty(media.getCompressPath())){
                            path=media.getCompressPath();
                        }
                        MLog.i("VideoGoddess","图片路径:"+path);
                        presenter.uploadAvatar(path);
                    }
                    break;

            }
        }
    }

    @Override
    public void showUserInfo(User user) {
        // Cleared here so later resumes wait 1000 ms before refreshing.
        firstLoad = false;
        this.user = user;

        // Status 0 puts the server text on the button and status 1 hides it, neither touching
        // tv_top_tip. Any other status hides the button and shows the tip when tips exist,
        // otherwise it shows the button and hides the tip.
        if (user.getVideo_goddess_status()==0){
            setText(R.id.tv_video_goddess,user.getVideo_goddess_status_text());
        } else if (user.getVideo_goddess_status()==1) {
            setVisibility(R.id.tv_video_goddess,View.GONE);
        } else if (!TextUtils.isEmpty(user.getVideo_goddess_tips())) {
            setVisibility(R.id.tv_video_goddess,View.GONE);
            setVisibility(R.id.tv_top_tip,View.VISIBLE);
            setText(R.id.tv_top_tip,user.getVideo_goddess_tips());
        }else {
            setVisibility(R.id.tv_video_goddess,View.VISIBLE);
            setVisibility(R.id.tv_top_tip,View.GONE);
        }
        updateStatusView(user.getReal_person_status(), realAuthStatusView);
        updateStatusView(user.getAvatar_status(), avatarStatusView);
        updateStatusView(user.getCover_status(), coverVideoStatusView);
        updateStatusView(user.getAlbum_status(), albumStatusView);

        // Runs for every status, so a non-empty tip still pops this dialog when the status is 0 or
        // 1; confirming it finishes the screen, and the empty cancel text leaves only the confirm
        // action.
        if (!TextUtils.isEmpty(user.getVideo_goddess_tips())){
            ConfirmDialog dialog = new ConfirmDialog(getContext(),user.getVideo_goddess_tips(),"",dialogListener);
            dialog.setConfirmText("我知道了");
            dialog.setCancelText("");
            dialog.setConfirmTextColor(getResources().getColor(R.color.confirm_button_color));
            dialog.show();
        }
    }

    @Override
    public void onAvatarUploaded() {
        // Reads the presenter's user, since this.user changes only in showUserInfo and may still
        // hold the old avatar status.
        updateStatusView(presenter.getUser().getAvatar_status(), avatarStatusView);
    }

    public void showErrorDialog(String message){
        ChatListSource dialog = new ChatListSource(getContext(),message);
        dialog.setConfirmText(getString(R.string.got_it));
        dialog.setListener(confirmListener);
        dialog.show();
    }

    /**
     * The text defaults to unfinished in red. Case -1 keeps that, 0 turns orange with under
     * review, 1 turns grey with done, and 2 stays red with failed. Any other value, for example 3,
     * keeps the unfinished text but turns it grey. The same color is used for stroke and text.
     */
    public void updateStatusView(int status,AnsenTextView statusView){
        String statusText ="未完成";
        int mainColor = 0xFFEA2121;
        switch (status){
            case -1:
                break;
            case 0:
                statusText="审核中";
                mainColor = 0xFFEF972C;
                break;
            case 1:
                statusText="已完成";
                mainColor = 0xFF999999;
                break;
            case 2:
                statusText="审核失败";
                break;
            default:
                 mainColor = 0xFF999999;
                 break;
        }
        statusView.setStrokeColor(mainColor);
        statusView.setText(statusText);
        statusView.setTextColor(mainColor);
        statusView.resetBackground();
    }


    public ConfirmDialog.Listener dialogListener = new ConfirmDialog.Listener(){

        @Override
        public void onConfirm(String hint, String content) {
            // Only confirm does anything: it closes the screen, and cancel is a no-op.
            finish();
        }

        @Override
        public void onCancel(String content) {

        }

    };

    public DialogListener confirmListener = new DialogListener() {
        @Override
        public void confirm(Dialog dialog) {
            finish();
        }
    };


    public ClickListener clickListener = new ClickListener(){

        @Override
        public void onNormalClick(View v) {
            // Clicks before the first showUserInfo are dropped, because the checks below need the
            // user's statuses.
            if (user == null){
                return ;
            }
            if(v.getId()==R.id.tv_avatar_status){
                // Only status 1 blocks the avatar page; status 0 still opens it, unlike
                // real-person and cover, which stop at 0 through handleStatus.
                if (user.getAvatar_status()==1){
                    return ;
                }
                presenter.openAvatarPage();
            }else if(v.getId()==R.id.tv_real_auth_status){
                if (handleStatus(user.getReal_person_status(),user.getReal_person_status_text()))
                    return ;
                presenter.getRouter().checkRealPersonStatus();
            }else if(v.getId()==R.id.tv_cover_video_status){
                if (handleStatus(user.getCover_status(),user.getCover_status_text()))
                    return ;
                presenter.getRouter().openCoverVideo();
            }else if(v.getId()==R.id.tv_album_status){
                // Album blocks only at status 1, showing the server's text; 0 and 2 open the
                // album.
                if (user.getAlbum_status()==1){
                    showToast(user.getAlbum_status_text());
                    return ;
                }
                presenter.getRouter().openMyAlbum();
            }else if (v.getId()==R.id.tv_video_goddess){
                // Uses presenter.getUser() like onAvatarUploaded; a status of 0 means an
                // application is pending, so no second request is sent.
                if (presenter.getUser().getVideo_goddess_status()==0){
                    showToast("已提交审核，正在火速审核中");
                }else
                    presenter.applyVideoGoddess();
            }
        }
    };

    /**
     * Returns true after a toast for status 1 (fixed done text) or 0 (the caller's message),
     * telling the caller to stop. For -1, 2 or any other value it returns false, so the caller
     * opens the page.
     */
    public final boolean handleStatus(int status,String msg){
        if (status==1){
            showToast("已完成");
            return true;
        }else if (status==0){
            showToast(msg);
            return true;
        }
        return false;
    }

}
