/*
 * Plays a queue of room-entry notices one at a time over the voice room. enqueueRoom adds a
 * VoiceRoom to roomQueue and startNextAnimation takes the next one, guarded by the animating flag.
 * bindRoom inflates one of four layouts, chosen by action, noble level and mount, and may start
 * the mount and nameplate SVGA animations. Levels up to 2 start the text animation at once, while
 * higher levels first download a background SVGA through loadEnterSvga and playSvgaUrl. Each entry
 * ends in onAnimationEnd, which clears the flag and either starts the next entry or removes the
 * item view. SVGA views carry an int tag: 1 while loading or playing, 0 when idle, and 2 set by
 * clearAll so a load callback that arrives late stops itself.
 */
package com.module.voiceroom.views;

import com.opensource.svgaplayer.SVGACallback;

import result.JsResult;

import download.JsCallback;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.model.RuntimeData;
import com.app.model.CustomerCallback;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.module.voiceroom.R;

import app.presenter.ImagePresenter;

import java.util.LinkedList;

/**
 * vip 进入房间显示
 */
public class VoiceRoomVipChatView extends FrameLayout implements Animation.AnimationListener {

    public View vipItemView;
    public SVGAImageView mountSvga;
    public SVGAImageView bgSvga;
    public SVGAImageView nameplateSvga;

    public TextView nicknameText;
    public TextView contentText;
    public ImageView nobleImage;
    public LevelView levelView;
    public ImageView mountImage;
    public ImageView avatarImage;

    public View infoLayout;
    /**
     * FIFO of pending entries: offer adds at the tail and poll takes from the head, one entry per
     * animation.
     */
    public LinkedList<VoiceRoom> roomQueue = new LinkedList<>();

    /**
     * True from the moment an entry is taken until onAnimationEnd, including the wait for a
     * background download.
     */
    public boolean animating = false;
    public ImagePresenter imageLoader = new ImagePresenter(-1);

    public VoiceRoomVipChatView(Context context) {
        this(context, null);
    }

    public VoiceRoomVipChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRoomVipChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 进入语音直播间时提示语
     *
     * @param voiceRoom voiceRoom
     */
    public void startEnterAnimation(VoiceRoom voiceRoom) {
        int resId = R.anim.vip_message_anim;
        // The longer mount variant of the animation is used only under the same full_svga_url
        // check that starts the mount SVGA in bindRoom.
        if (voiceRoom.getMount_info() != null && voiceRoom.getMount_info().getFull_svga_url() != null) {

            resId = R.anim.vip_message_anim_with_mount;
        }
        Animation anim = AnimationUtils.loadAnimation(getContext(), resId);
        anim.setAnimationListener(this);
        // Shown first: an invisible view is not drawn, so its child's animation would never start.
        setVisibility(View.VISIBLE);
        infoLayout.startAnimation(anim);
        infoLayout.setVisibility(View.VISIBLE);
    }

    public final void bindRoom(VoiceRoom room) {
        // One entry is shown at a time, so the previous item view is removed before a new one is
        // inflated.
        if (vipItemView != null) {
            removeView(vipItemView);
        }
        // 开通贵族提示
        if (TextUtils.equals(room.getAction(), "open_noble")) {
            vipItemView = LayoutInflater.from(getContext()).inflate(R.layout.view_noble_open, null);
            contentText = vipItemView.findViewById(R.id.tv_content);
            nobleImage = vipItemView.findViewById(R.id.iv_noble);
            imageLoader.displayImageAsync(room.getNoble_icon_url(), nobleImage);
            contentText.setText(Html.fromHtml(room.getContent()));

        } else if (room.getNoble_level() > 2) {//显示大动画
            vipItemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_chat_new, null);
            bgSvga = vipItemView.findViewById(R.id.iv_coming_bg_svga);
            nameplateSvga = vipItemView.findViewById(R.id.svga_nameplate_tag);
            bindViews(vipItemView, room);
        } else if (room.getMount_info() != null) {// 有坐骑显示
            vipItemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_chat, null);
            avatarImage = vipItemView.findViewById(R.id.iv_avatar);
            imageLoader.displayImageAsync(room.getAvatar_url(), avatarImage);
            nameplateSvga = vipItemView.findViewById(R.id.svga_nameplate_tag);
            bindViews(vipItemView, room);
            // nobleImage is read only after bindViews has looked it up in this layout.
            if (!TextUtils.isEmpty(room.getNoble_icon_url())) {
                nobleImage.setVisibility(View.VISIBLE);
                imageLoader.displayImageAsync(room.getNoble_icon_url(), nobleImage);
            } else {
                nobleImage.setVisibility(View.GONE);
            }
        } else {//否则显示提示语
            vipItemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_chat_no_mount, null);
            bindViews(vipItemView, room);
            if (!TextUtils.isEmpty(room.getNoble_icon_url())) {
                nobleImage.setVisibility(View.VISIBLE);
                imageLoader.displayImageAsync(room.getNoble_icon_url(), nobleImage);
            } else {
                nobleImage.setVisibility(View.GONE);
            }
        }
        infoLayout = vipItemView.findViewById(R.id.rl_info);
        // Hidden until startEnterAnimation shows it at the start of the animation.
        infoLayout.setVisibility(View.GONE);

        // The mount effect is skipped when the current user's isMountSpecialEffectShieldingClose()
        // returns true.
        if (!RuntimeData.getInstance().getUser().isMountSpecialEffectShieldingClose()) {
            if (mountSvga != null && room.getMount_info() != null && room.getMount_info().getFull_svga_url() != null) {
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The mount SVGA is sized to the full screen in pixels, not to its content.
                params.width = DisplayHelper.getWidthPixels();
                params.height = DisplayHelper.getHeightPixels();
                mountSvga.setLayoutParams(params);
                imageLoader.displayImageAsync(room.getMount_info().getImage_url(), mountImage);
                playMountSvga(mountSvga, room);

            }
        }
        // The nameplate plays whenever this field holds a view, and a null URL is passed on as it
        // is.
        if (nameplateSvga != null) {
            nameplateSvga.playUrl(room.getNameplate_url(), null);
        }
        addView(vipItemView);
    }

    public void playMountSvga(final SVGAImageView svgaImageView, VoiceRoom room) {
        // One loop, so onFinished fires and sets the tag back to 0.
        svgaImageView.setLoops(1);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                svgaImageView.setTag(0);
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });
        // Tag 1 marks a load or play in progress; the view is cleared so no frame from an earlier
        // entry shows while loading.
        svgaImageView.setTag(1);
        svgaImageView.setImageDrawable(null);

        svgaImageView.playUrl(room.getMount_info().getFull_svga_url(), new CustomerCallback() {
            @Override
            public void customerCallback(int ret) {
                // ret -1 is the failure result: the tag goes back to idle and the view stays as it
                // was.
                if (ret == -1) {
                    svgaImageView.setTag(0);
                } else {
                    svgaImageView.setVisibility(VISIBLE);
                }
                // Tag 2 means clearAll ran while the URL was loading, so the animation that just
                // started is stopped again.
                if (svgaImageView.getTag() != null && (int) svgaImageView.getTag() == 2) {
                    svgaImageView.stopAnimation(true);
                    svgaImageView.setAnimation(null);
                    svgaImageView.setTag(0);
                }
            }
        });
    }

    public void enqueueRoom(VoiceRoom room) {
        roomQueue.offer(room);
        // Only starts at once when this view has no animation of its own; startNextAnimation still
        // returns early while animating is true.
        MLog.d("zalbert", "getAnimation：" + getAnimation());
        if (getAnimation() == null) {
            startNextAnimation();
        }
    }

    public void clearAll() {
        // Clears any animation on this view itself; the text animation on infoLayout ends with
        // that view's removal below.
        clearAnimation();
        roomQueue.clear();
        // The text animation runs on infoLayout, which is removed below, so its end never comes:
        // the queue is freed here for later entries.
        animating = false;
        if (mountSvga != null) {
            mountSvga.stopAnimation(true);
            mountSvga.setAnimation(null);
            mountSvga.setImageDrawable(null);
            // Tag 2 for 100 ms lets a load callback that lands in that window stop the animation;
            // after that the tag returns to 0.
            mountSvga.setTag(2);
            mountSvga.setVisibility(GONE);
            mountSvga.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mountSvga.setTag(0);
                }
            }, 100);
        }
        if (bgSvga != null) {
            bgSvga.stopAnimation(true);
            bgSvga.setAnimation(null);
            bgSvga.setImageDrawable(null);
            bgSvga.setTag(2);
            bgSvga.setVisibility(GONE);
            bgSvga.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bgSvga.setTag(0);
                }
            }, 100);
        }
        if (vipItemView != null) {
            removeView(vipItemView);
        }
        setVisibility(GONE);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Keeps this container visible while an entry's text animation is running.
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animating = false;
        // INVISIBLE keeps this view's layout space, while clearAll uses GONE.
        setVisibility(View.INVISIBLE);
        if (roomQueue.size() > 0) {
            startNextAnimation();
        } else {
            // The item is removed only when the queue is empty; otherwise the next bindRoom
            // removes it.
            if (vipItemView != null) {
                if (vipItemView.getParent() != null) {
                    removeView(vipItemView);
                }
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onDetachedFromWindow() {
        // Stops all three SVGA views, drops pending entries and removes the item view.
        super.onDetachedFromWindow();

        if (mountSvga != null) {
            mountSvga.stopAnimation(true);
        }
        if (nameplateSvga != null) {
            nameplateSvga.stopAnimation(true);
        }
        if (bgSvga != null) {
            bgSvga.stopAnimation(true);
        }
        if (roomQueue != null) {
            roomQueue.clear();
        }
        removeAllViews();
    }

    public final void startNextAnimation() {
        MLog.d("zalbert", "startAnim");
        // Stops a second entry from starting while one is animating or waiting for its download.
        if (animating) {
            MLog.d("zalbert", "isStart");
            return;
        }
        animating = true;
        VoiceRoom voiceRoom = roomQueue.poll();
        // An empty queue leaves animating true.
        if (voiceRoom != null) {
            bindRoom(voiceRoom);

            // Level above 2 waits for the background svga to download. startEnterAnimation then
            // runs from playSvgaUrl only on success; a failed download or load ends the entry
            // through onAnimationEnd, so the queue goes on.
            if (voiceRoom.getNoble_level() > 2) {
                MLog.d("zalbert", "voiceRoom.getNoble_level() > 2");
                loadEnterSvga(voiceRoom);
            } else {
                MLog.d("zalbert", "voiceRoom.getNoble_level() <= 2");
                startEnterAnimation(voiceRoom);
            }
        }
    }

    public void playSvgaUrl(final SVGAImageView svgaImageView, String uri, final VoiceRoom voiceRoom) {
        // Returns at once, with no callback and no text animation, when the URI is empty or the
        // view is missing.
        if (TextUtils.isEmpty(uri) || svgaImageView == null) {
            return;
        }
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                svgaImageView.setTag(0);
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
        // Same tag protocol as playMountSvga: 1 while busy, 0 on finish or failure, 2 from
        // clearAll stops it after loading.
        svgaImageView.setTag(1);
        svgaImageView.setImageDrawable(null);

        svgaImageView.playUrl(uri, new CustomerCallback() {
            @Override
            public void customerCallback(int ret) {
                if (ret == -1) {
                    svgaImageView.setTag(0);
                    onAnimationEnd(null);
                } else {
                    svgaImageView.setVisibility(VISIBLE);
                    startEnterAnimation(voiceRoom);
                }
                // Checked after the branch above, so a load that was cleared still stops even if
                // it succeeded.
                if (svgaImageView.getTag() != null && (int) svgaImageView.getTag() == 2) {
                    svgaImageView.stopAnimation(true);
                    svgaImageView.setAnimation(null);
                    svgaImageView.setTag(0);
                }
            }
        });
    }

    public void bindViews(View view, VoiceRoom room) {
        // Looks up ids that the layouts share; the fields are overwritten with views from this
        // layout on every bind.
        contentText = view.findViewById(R.id.tv_content);
        nobleImage = view.findViewById(R.id.iv_noble);
        mountSvga = view.findViewById(R.id.iv_mount_svga);
        levelView = view.findViewById(R.id.lv_level);
        nicknameText = view.findViewById(R.id.tv_nickname);
        mountImage = view.findViewById(R.id.iv_mount);
        nicknameText.setTextColor(getContext().getResources().getColor(R.color.white_normal));
        contentText.setTextColor(getContext().getResources().getColor(R.color.white_normal));
        // Here content and nickname are set as plain text, unlike the HTML content of the
        // open_noble layout.
        contentText.setText(room.getContent());
        nicknameText.setText(room.getNickname());
        levelView.setLevel(room.getFortune_level_info());
    }

    /**
     * 加载动画
     *
     * @param room room
     */
    public final void loadEnterSvga(final VoiceRoom room) {
        // The download result comes through a callback; post moves the view work onto this view's
        // message queue.
        DownloadUtil.load(room.getEnter_svga_url(),
                new JsCallback() {
                    @Override
                    public void onResult(String uri, JsResult jsResult) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (!TextUtils.isEmpty(uri)) {
                                        MLog.d("zalbert", "下载svga");
                                        // Without bgSvga nothing plays and onAnimationEnd is not
                                        // reached from here.
                                        if (bgSvga != null) {
                                            // The noble icon is hidden while the background SVGA
                                            // plays.
                                            nobleImage.setVisibility(GONE);
                                            playSvgaUrl(bgSvga, uri, room);
                                        }
                                    } else {
                                        MLog.d("zalbert", "下载svga uri 为空");
                                        if (vipItemView != null) {
                                            // An empty URI hides the item and ends the entry, so
                                            // later queued entries still play.
                                            vipItemView.setVisibility(GONE);
                                        }
                                        onAnimationEnd(null);
                                    }
                                } catch (Exception e) {
                                    MLog.d("zalbert", "Exception");
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
    }

}
