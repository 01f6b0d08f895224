/*
 * Application-level router that turns room and account events into dialogs, gift and ring
 * animations, and red packets on whichever activity RuntimeData reports as current. Most UI paths
 * check that activity first, and some post to the main thread through AppExecutors, retrying once
 * after a short delay when none is usable. Gift playback shares one lazily created
 * GiftAnimationController; onPagePause drops it and the next gift builds a new one, whose ticks
 * reattach it to a gift container. dynamicMap and userListMap cache data by tag or uri for later
 * lookups. Logout runs the base logout, then resets language, login state, socket session and
 * local data.
 */
package app.room;

import manager.UserManager;

import app.router.BaseUrlRouter;

import dialogs.BaseRouterActivity;
import dialogs.DebugPrinter;
import dialogs.GiftActionDialog;
import dialogs.SystemRedPacketDialog;

import listener.ActivityListener;
import dialog.DialogListener;
import executor.AppExecutors;
import api.ApiFactory;
import app.socket.SocketClient;
import callback.JsCallback;
import message.ActivityTracker;
import gifteffect.SvgaUtil;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.WebActivity;
import com.app.dialog.ChatListSource;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.DialogUtil;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MedalWS;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.LocalManageUtil;
import com.app.util.MLog;
import com.app.util.Util;
import com.bravatro.giftanim.GiftAnimationController;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.dialog.SignInDialog;
import com.bravatro.kiwi.view.RingGiftView;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import k.i.w.i.m.upgrade_remind.FortuneOrCharmUpgradeDialog;
import k.i.w.i.m.upgrade_remind.MedalNobleLightUpRemindDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class RoomEventController extends BaseUrlRouter {
    /**
     * Hashtable, so a null tag or dynamic passed to onDynamicUpdated throws NullPointerException;
     * getDynamicMap hands out this same map.
     */
    public Map<String, Dynamic> dynamicMap = new Hashtable<>();
    /**
     * Empty until setCurrentTag runs; returned as-is by getCurrentTag.
     */
    public String pageTag = "";
    /**
     * Null until the first gift plays and again after onPagePause, so each resumed page builds a
     * fresh controller.
     */
    public GiftAnimationController giftAnimator;
    /**
     * Set by the call listener's onIntercept; the next onEvent consumes it and does not start the
     * call.
     */
    public boolean skipAccost = false;
    /**
     * Kept so showDailyBonus shows at most one sign-in dialog at a time and releaseDialogs can
     * dismiss it.
     */
    public SignInDialog signInDialog;
    /**
     * Plain HashMap keyed by request uri, so unlike dynamicMap it accepts null keys and values.
     */
    public HashMap<String, UserListP> userListMap = new HashMap<>();

    /**
     * This override and the other empty ones below do nothing at this level; subclasses of this
     * abstract class may override them.
     */
    @Override
    public void refreshRoomList() {

    }

    @Override
    public void fetchProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback) {

    }

    @Override
    public void fetchClientThemes(RequestDataCallback<ClientThemesP> callback) {

    }

    @Override
    public boolean isWebPageInFront() {
        // A null current activity gives false, since instanceof fails on null.
        return RuntimeData.getInstance().getCurrentActivity() instanceof WebActivity;
    }

    @Override
    public void showInterAction(InterAction action) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (Util.isActivityUseable(activity)) {
            new BaseRouterActivity(activity, action).show();
        } else {
            // One retry runs 200 ms later on the main thread. It re-reads the current activity,
            // which may have changed; if that activity is still unusable, the action is dropped.
            AppExecutors.getInstance().mainThread().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppCompatActivity curr = RuntimeData.getInstance().getCurrentActivity();
                    if (!Util.isActivityUseable(curr)) {
                        return;
                    }
                    new BaseRouterActivity(curr, action).show();
                }
            }, 200);
        }
    }

    @Override
    public void onInterActionShown(InterAction action) {
        super.onInterActionShown(action);
        // Base handling always runs first. The upgrade dialog is added only when an activity is
        // usable and the action carries upgrade info.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        if (action.getUpgrade_info() == null) return;
        FortuneOrCharmUpgradeDialog dialog = new FortuneOrCharmUpgradeDialog(activity);
        dialog.setInterAction(action);
        dialog.show();
    }

    @Override
    public void onMedalUpdated(MedalWS medalWS) {
        super.onMedalUpdated(medalWS);
        // Same pattern as onInterActionShown: the base update, then a light-up reminder only when
        // upgrade info is present.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        if (medalWS.getUpgrade_info() == null) return;
        MedalNobleLightUpRemindDialog dialog = new MedalNobleLightUpRemindDialog(activity);
        dialog.setUpgradeInfo(medalWS.getUpgrade_info());
        dialog.show();
    }

    @Override
    public void showMedalDialog(MedalWS medalWS) {

    }

    @Override
    public void shareContent(ShareB share) {

    }

    @Override
    public void openWebPage(final String url, boolean deeplinkBack) {
        launchActivity(WebActivity.class, url, deeplinkBack);

    }

    @Override
    public void showDisturbGuide(final InterAction action) {
        AppCompatActivity context = RuntimeData.getInstance().getCurrentActivity();
        // Nothing is shown without a usable activity or when action is null.
        if (!Util.isActivityUseable(context) || action == null) return;
        ConfirmDialog dialog =
                new ConfirmDialog(context, action.getContent(), "open_disturb", new ConfirmDialog.Listener() {
                    @Override
                    public void onConfirm(String arg, String data) {
                        // Confirming turns disturb status off on the server. Only a successful
                        // reply copies the returned status to the local user and posts 26 on the
                        // EventBus; a failed or null reply changes nothing locally.
                        ApiFactory.getUserApi().setDisturbStatus(false, new RequestDataCallback<User>() {
                            @Override
                            public void dataCallback(User object) {
                                super.dataCallback(object);
                                if (object != null && object.isSuccess()) {
                                    RuntimeData.getInstance().getUser().setDisturb_status(object.getDisturb_status());
                                    EventBus.getDefault().post(26);
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel(String arg) {

                    }

                    @Override
                    public void onDismiss(String arg) {
                        DialogUtil.onDismiss(this, arg);
                    }
                });
        dialog.setCancelText("否");
        dialog.setConfirmText("是");
        dialog.show();

    }

    @Override
    public void updateUserField(String name, String value) {

    }

    @Override
    public void stopService() {

    }

    @Override
    public void showAgoraDialog(AgoraDialog dialog) {
        // Defaults refresh to false; both overloads end in UserManager.showAgoraDialog.
        showAgoraDialog(dialog, false);
    }

    public void showAgoraDialog(AgoraDialog dialog, boolean refresh) {
        UserManager.getInstance().showAgoraDialog(dialog, refresh);
    }

    @Override
    public void resetAppState() {

    }

    @Override
    public void clearAppCache() {

    }

    /**
     * Subclass hook read only by playGiftAnimation: true drops the gift after its kind checks and
     * before any effect settings are changed. Here no gift is skipped.
     */
    public boolean shouldSkipGift(Gift gift) {
        return false;
    }

    @Override
    public void showCallDialog(final User user, final String type, final String from) {
        // A listener left from an earlier attempt is cleared and the skip flag reset before this
        // call decides its path.
        setListener(null);
        skipAccost = false;
        User currentUser = RuntimeData.getInstance().getUser();
        // Only a logged-in user who is not a man goes through the plugin-update check; a null user
        // or a man starts the call at once.
        if (currentUser != null && !currentUser.isMan()) {
            setListener(new ActivityListener() {
                @Override
                public boolean onIntercept(Object event) {
                    if (event instanceof String) {
                        String text = (String) event;
                        if (text.contains("browser") || text.contains("app://")) {
                            skipAccost = true;
                        }
                    }

                    return false;
                }

                @Override
                public void onEvent(Object event) {
                    if (skipAccost) {
                        skipAccost = false;
                        return;
                    }
                    setListener(null);
                    UserManager.getInstance().startCall(user, type, from);
                }
            });
            // If the reply carries a tip popup, the call is left to the listener above. A null
            // reply, or one without a popup, clears the listener and starts the call directly.
            ApiFactory.getUserApi().fetchPluginUpdate("", new RequestDataCallback<PluginUpdateP>() {
                @Override
                public void dataCallback(PluginUpdateP object) {
                    if (object != null && object.getTip_popup() != null) {
                        showTipPopupBanner(object.getTip_popup());
                    } else {
                        setListener(null);

                        UserManager.getInstance().startCall(user, type, from);
                    }
                }
            });
        } else {
            UserManager.getInstance().startCall(user, type, from);

        }
    }

    @Override
    public void openCallDialog(User user, String type) {
        showCallDialog(user, type, null);
    }

    @Override
    public synchronized void playRing(Ring ring, boolean isMine) {
        // A null ring or one with an empty image url plays nothing.
        if (ring == null || TextUtils.isEmpty(ring.getImage_url())) return;
        playRingEffect(ring.getImage_url(), isMine);
    }

    @Override
    public void registerListener(String postMessage, JsCallback callback) {

    }

    public synchronized void playRingEffect(final String url, final boolean isMine) {
        showRingGiftView(url, isMine, true);
    }

    public synchronized void showRingGiftView(final String url, final boolean isMine, final boolean isRingAnim
    ) {
        MLog.e("ring", "showAccostAnimation " + isMine);
        // The activity is captured now, not when the runnable runs. Each call adds another
        // RingGiftView with id fl_ring_gift to the content frame; nothing here removes an earlier
        // one.
        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) return;
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                ViewGroup group = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
                RingGiftView ringGiftView = new RingGiftView(activity);
                ringGiftView.setId(R.id.fl_ring_gift);
                ringGiftView.setReceiver(isMine);
                group.addView(ringGiftView);
                MLog.i("ansen", "图片url:" + url);
                ringGiftView.setImageUrl(url);
            }
        });

    }

    @Override
    public synchronized void playRoomGiftAnimation(Gift gift) {
        // Accepts only room, group, family or full-voice-room gifts. playGiftAnimation rejects
        // exactly these kinds, so each non-null gift goes through just one of the two methods.
        if (gift == null || !(gift.isRoomGift() || gift.isGroupGift() || gift.isFamilyGift() || gift.isFullVoiceRoomGift())) {
            return;
        }
        // The user's effect settings change the gift in place. Shielding clears both svga urls;
        // otherwise the "dim" type rewrites svga_url through SvgaUtil.applyDim with 50.
        User showUser = RuntimeData.getInstance().getUser();
        if (showUser.isGiftSpecialEffectShieldingClose()) {
            gift.setSvga_url("");
            gift.setBanner_svga_url("");

        } else {
            if (TextUtils.equals(showUser.getSpecial_effects_type(), "dim")) {
                gift.setSvga_url(SvgaUtil.applyDim(gift.getSvga_url(), 50));
            }
        }
        // Built with the application context. Its tick listener runs attachGiftContainer, so the
        // animator follows whichever container is current.
        if (giftAnimator == null) {
            giftAnimator = new GiftAnimationController(RuntimeData.getInstance().getContext());
            giftAnimator.setTickListener(new GiftAnimationController.TickListener() {
                @Override
                public void onTick() {
                    attachGiftContainer();
                }
            });
        }


        // ActivityTracker serves as the animator's parameter set. special is true for any type but
        // "normal", and num feeds both num and comboCount: a "normal" gift with num 3 gives
        // special false and comboCount 3.
        ActivityTracker paramBuilder = new ActivityTracker().setSenderNickname(gift.getSender().getNickname())
                .setSenderAvatar(gift.getSender().getAvatar_url()).setSenderId(gift.getSender().getId())
                .setReceiverId(gift.getReceiver().getId()).setName(gift.getName()).setNum(gift.getNum())
                .setImageUrl(gift.getImage_url()).setSvgaUrl(gift.getSvga_url()).setContent(gift.getContent())
                .setSpecial(!"normal".equals(gift.getType())).setHighlight(gift.getHighlight())
                .setReceiverNickname(gift.getReceiver().getNickname()).setFrom(gift.getFrom())
                .setBannerSvgaUrl(gift.getBanner_svga_url()).setComboCount(gift.getNum());
        giftAnimator.addGift(paramBuilder);
        MLog.d("shizhe", "\"gift\" id: " + gift.getId() + ", name: " + gift.getName() + ", num " + gift.getNum());
        // A gift with an image url and the custom-anim flag also gets a ring view, with
        // isMyReceive choosing the receiver side.
        if (!TextUtils.isEmpty(gift.getImage_url()) && gift.isShow_custom_anim()) {
            showRingGiftView(gift.getImage_url(), gift.isMyReceive(), false);
        }
    }

    @Override
    public void showDailyBonus(final InterAction action) {

        // Runs on the main thread. No activity, or a sign-in dialog already showing, ends it, so
        // repeated calls never stack dialogs.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                if (activity == null) return;
                if (signInDialog != null && signInDialog.isShowing()) {
                    return;
                }
                signInDialog = new SignInDialog(activity);
                signInDialog.show();
            }
        });

    }

    @Override
    public String getCurrentTag() {
        return pageTag;
    }

    @Override
    public synchronized void playGiftAnimation(final Gift gift) {
        // Counterpart of playRoomGiftAnimation for gifts of none of the four room-like kinds, with
        // the shouldSkipGift hook added.
        if (gift == null
                || gift.isGroupGift()
                || gift.isRoomGift()
                || gift.isFamilyGift()
                || gift.isFullVoiceRoomGift()) {
            return;
        }

        if (shouldSkipGift(gift)) {
            return;
        }
        User showUser = RuntimeData.getInstance().getUser();
        if (showUser.isGiftSpecialEffectShieldingClose()) {
            gift.setSvga_url("");
            gift.setBanner_svga_url("");

        } else {
            if (TextUtils.equals(showUser.getSpecial_effects_type(), "dim")) {
                gift.setSvga_url(SvgaUtil.applyDim(gift.getSvga_url(), 50));
            }
        }
        if (giftAnimator == null) {
            giftAnimator = new GiftAnimationController(RuntimeData.getInstance().getContext());
            giftAnimator.setTickListener(new GiftAnimationController.TickListener() {
                @Override
                public void onTick() {
                    attachGiftContainer();
                }
            });
        }


        ActivityTracker paramBuilder = new ActivityTracker().setSenderNickname(gift.getSender().getNickname())
                .setSenderAvatar(gift.getSender().getAvatar_url()).setSenderId(gift.getSender().getId())
                .setReceiverId(gift.getReceiver().getId()).setName(gift.getName()).setNum(gift.getNum())
                .setImageUrl(gift.getImage_url()).setSvgaUrl(gift.getSvga_url()).setContent(gift.getContent())
                .setSpecial(!"normal".equals(gift.getType())).setHighlight(gift.getHighlight())
                .setReceiverNickname(gift.getReceiver().getNickname()).setFrom(gift.getFrom())
                .setBannerSvgaUrl(gift.getBanner_svga_url()).setComboCount(gift.getNum());
        giftAnimator.addGift(paramBuilder);
        MLog.d("shizhe", "\"gift\" id: " + gift.getId() + ", name: " + gift.getName() + ", num " + gift.getNum());
        if (!TextUtils.isEmpty(gift.getImage_url()) && gift.isShow_custom_anim()) {
            showRingGiftView(gift.getImage_url(), gift.isMyReceive(), false);
        }
    }

    /**
     * Expects giftAnimator to be non-null; here it is only called from that animator's tick
     * listener. A container held by UserManager wins over the activity's own.
     */
    public final void attachGiftContainer() {
        if (UserManager.getInstance().getGiftContainer() != null) {
            giftAnimator.setGiftContainer(UserManager.getInstance().getGiftContainer());
        } else {
            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (activity == null) return;
            ViewGroup group = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
            // An existing rl_gift_container is reused, so repeated ticks do not add duplicates.
            ViewGroup container = (ViewGroup) group.findViewById(R.id.rl_gift_container);
            if (container == null) {
                // Inflated without a parent, so its size comes only from the full-screen
                // LayoutParams passed to addView.
                container = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.layout_gift_contain, null);
                group.addView(container,
                        new ViewGroup.LayoutParams(DisplayHelper.getWidthPixels(), DisplayHelper.getHeightPixels()));
            }
            giftAnimator.setGiftContainer(container);
            // getOverlayView creates the overlay if it is absent; bringing it to the front keeps
            // it above the gift container.
            View overlayView = getOverlayView();
            if (overlayView != null) overlayView.bringToFront();
        }
    }

    @Override
    public synchronized void onPagePause() {
        // Queued gifts are cleared and the animator dropped. Since getOverlayView creates
        // root_top_view when absent, pausing may add an empty overlay before clearing its
        // children.
        if (giftAnimator != null) {
            giftAnimator.clearGifts();
        }
        giftAnimator = null;
        View overlayLayer = getOverlayView();
        if (overlayLayer instanceof ViewGroup) {
            ((ViewGroup) overlayLayer).removeAllViews();
        }
    }

    @Override
    public View getOverlayView() {
        // Returns null only when there is no current activity. Otherwise it reuses root_top_view,
        // or creates a full-size LinearLayout with that id in the content frame, so repeated calls
        // share one view.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null) return null;
        ViewGroup group = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        View container = group.findViewById(R.id.root_top_view);
        if (container == null) {
            container = new LinearLayout(RuntimeData.getInstance().getContext());
            ViewGroup.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            container.setId(R.id.root_top_view);
            group.addView(container, layoutParams);
        }
        return container;
    }

    @Override
    public boolean hasPendingTask() {
        return UserManager.getInstance().isTaskPending();
    }

    @Override
    public boolean hasUserListCache(String key) {
        // containsKey counts a uri stored with a null result as cached, even though
        // getUserListCache then returns null.
        return userListMap.containsKey(key);
    }

    @Override
    public void clearUserListCache(String key) {
        userListMap.remove(key);
    }

    @Override
    public void openRedPacket(RedPacket redPacket) {
        // RedPacketTask runs on the main thread and makes one delayed retry when no usable
        // activity exists.
        AppExecutors.getInstance().mainThread().execute(new RedPacketTask(this, redPacket));
    }

    @Override
    public void setCurrentTag(String tag) {
        // Each non-empty tag starts its own timer, so rapid tag changes run overlapping checks; an
        // empty or null tag only replaces pageTag.
        if (!TextUtils.isEmpty(tag)) startForegroundCheck();
        pageTag = tag;
    }

    public final void startForegroundCheck() {
        // The 6000 ms span with 2000 ms ticks gives a tick about every two seconds; each tick
        // marks the app not on top if it left the foreground. onFinish then sets it on top.
        // CountDownTimer posts through a Handler on the creating thread, so that thread needs a
        // Looper.
        new CountDownTimer(6000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Context appContext = RuntimeData.getInstance().getContext();
                MLog.i("ansen", "context:" + appContext + " 是否前台:" + BaseUtil.isRunningForeground(appContext));
                if (appContext == null) return;
                if (!BaseUtil.isRunningForeground(appContext)) {
                    MLog.i("ansen", "AppUtil.setTopApp false");
                    BaseUtil.setTopApp(appContext, false);
                }
            }

            @Override
            public void onFinish() {
                Context appContext = RuntimeData.getInstance().getContext();
                MLog.i("ansen", "AppUtil.setTopApp true");
                BaseUtil.setTopApp(appContext, true);
            }
        }.start();

    }

    /**
     * redPacket must be non-null, since its id is logged before any check. System packets always
     * get SystemRedPacketDialog. Other packets need canOpenRedPacket plus the user or send type,
     * or nothing is shown.
     */
    public final void showRedPacketDialog(RedPacket redPacket) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null) return;
        MLog.i("redpacket", "红包收到id: " + redPacket.getId());
        if (redPacket.isSystemRedPacket()) {
            new SystemRedPacketDialog(activity, redPacket).show();
        } else {
            if (canOpenRedPacket(redPacket)) {
                if (redPacket.isUserRedPacket() || redPacket.isSendRedPacket()) {
                    new DebugPrinter(activity, redPacket).show();
                }
            }
        }
    }

    @Override
    public void showSessionKickDialog(final InterAction action) {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (currentActivity == null) return;

        // The body shows describe when it is non-empty, otherwise content.
        ChatListSource dialog = new ChatListSource(currentActivity,
                action.getTitle(),
                TextUtils.isEmpty(action.getDescribe()) ? action.getContent() : action.getDescribe());
        dialog.setListener(new DialogListener() {
            @Override
            public void confirm(Dialog data) {
                // Confirming runs logout, which also signs the user out locally.
                logout(action.getSid(), "");
            }
        });
        dialog.show();
    }

    @Override
    public void logout(String sid, String url) {
        // The base logout runs first with sid and url. The language reset is skipped without a
        // current activity; the remaining teardown steps always run.
        super.logout(sid, url);
        resetLanguage();
        RuntimeData.getInstance().setLoginStatus(false);

        SocketClient.getInstance().clearSession();
        clearLocalData();
    }

    public final void resetLanguage() {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            // Selection 0 is saved, then the stored language is read back and set as the "lang"
            // common HTTP field for later requests.
            LocalManageUtil.saveSelectLanguage(currentActivity, 0);
            String localSaveLanguage = LocalManageUtil.getLocalSaveLanguage(currentActivity);
            HTTPCaller.Instance().updateCommonField("lang", localSaveLanguage);
        }
    }

    @Override
    public void releaseDialogs() {
        super.releaseDialogs();
        // A showing sign-in dialog is dismissed so its window does not outlive the page; the
        // reference is dropped either way.
        if (signInDialog != null) {
            if (signInDialog.isShowing()) {
                signInDialog.dismiss();
            }
            signInDialog = null;
        }
    }

    @Override
    public void onUserListLoaded(String uri, UserListP result) {
        // Replaces any earlier result for the same uri; entries stay until clearUserListCache
        // removes them.
        userListMap.put(uri, result);

    }

    @Override
    public Dynamic getDynamic(String keywords) {
        // Hashtable lookup: a null keywords throws NullPointerException, and an unknown key
        // returns null.
        return dynamicMap.get(keywords);
    }

    @Override
    public UserListP getUserListCache(String url) {
        return userListMap.get(url);
    }

    @Override
    public void onDynamicUpdated(String tag, Dynamic dynamic) {
        dynamicMap.put(tag, dynamic);
    }

    @Override
    public Map<String, Dynamic> getDynamicMap() {
        // Returns the live map, so changes made by callers alter this cache directly.
        return dynamicMap;
    }

    @Override
    public void showGiftActionDialog(InterAction action) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();

        // A null activity drops the action without a retry.
        if (activity == null) return;
        GiftActionDialog dialog = new GiftActionDialog(activity, action);
        dialog.show();

    }

}
