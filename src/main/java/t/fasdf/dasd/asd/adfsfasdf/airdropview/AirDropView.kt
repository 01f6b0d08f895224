/*
 * A LinearLayout that shows an airdrop progress icon and a receive button, and runs the
 * countdowns, dialogs and one-shot SVGA animation around receiving. Callers set scene, id,
 * activities and callback. They then pass state to updateActivities, which stores a per-scene
 * support flag, reads it back on the main thread and picks between a receive notice with a big
 * icon and a countdown. handleReceive chooses between asking the callback for a countdown and
 * opening the claim dialog, and showResult reports the claim outcome. The countingDown flag and
 * countDownTimer are shared by every countdown path, and release tears everything down.
 */
package t.fasdf.dasd.asd.adfsfasdf.airdropview

import com.opensource.svgaplayer.SVGACallback

import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import api.ApiFactory

import app.presenter.ImagePresenter

import com.app.model.CustomerCallback
import com.app.model.RuntimeData
import com.app.model.protocol.bean.AirDrop
import com.app.model.protocol.bean.AirDropActivities
import com.app.svga.SVGAImageView
import com.app.util.MLog
import com.app.util.SPManager
import com.app.util.Util

import utils.ObjectUtils
import utils.ViewVisibilityUtils

import executor.AppExecutors

import t.fasdf.dasd.asd.adfsfasdf.airdrop.AirDropDialog
import t.fasdf.dasd.asd.adfsfasdf.airdrop.AirDropGiftDialog
import t.fasdf.dasd.asd.adfsfasdf.airdrop.R

/**
 * 空投图标
 */
class AirDropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
    //是否正在倒计时
    private var countingDown = false

    //领取的提示弹窗
    private var airDropDialog: AirDropDialog? = null

    //领取成功后的弹窗
    private var giftDialog: AirDropGiftDialog? = null

    /**
     * Told about receives, countdown ends and dialog confirms; release sets it to null, so later
     * events reach no one.
     */
    private var callback: AirDropCallback? = null
    /**
     * Only setActivities writes this; updateActivities does not, so handleReceive and showDialog
     * read whatever the caller last set.
     */
    private var activities: AirDropActivities? = null

    //倒计时
    private var countDownTimer: CountDownTimer? = null
    /**
     * Selects which stored support flag is used; only "room" and "family" match, and any other
     * value leaves isSupported false.
     */
    private var scene: String? = ""
    /**
     * Must be non-blank and not the text "null" in any case for showDialog to open.
     */
    private var id: String? = ""

    /**
     * Destroyed in release.
     */
    private val imageLoader: ImagePresenter = ImagePresenter()

    private lateinit var receiveButton: TextView
    private lateinit var containerView: View

    /**
     * Inflating with attachToRoot true returns the root, so this holds the view itself, and
     * getView returns this layout.
     */
    private val rootView: View =
        LayoutInflater.from(context).inflate(R.layout.layout_airdrop_view, this, true)

    /**
     * Added to the current activity's content view rather than to this layout; detached when
     * playback finishes, when playUrl reports -1, or on release.
     */
    private var svgaImageView: SVGAImageView? = null

    /**
     * Runs after rootView's initializer because Kotlin runs property initializers and init blocks
     * in declaration order, so the children exist here.
     */
    init {
        receiveButton = findViewById<TextView>(R.id.tv_airdrop_get)!!
        containerView = findViewById<View>(R.id.ll_airdrop_container)!!
    }

    /**
     * Detaches the view but keeps the reference, so showBigIcon re-adds the same instance once its
     * parent is null.
     */
    private val svgaCallback = object : SVGACallback {
        override fun onPause() {}
        override fun onFinished() {
            svgaImageView?.let { view ->
                if (view.parent is ViewGroup) {
                    val parent = view.parent as ViewGroup
                    parent.removeView(view)
                }
            }
        }
    }

    /**
     * Only code -1 is acted on: the animation is cleared and the view removed from the screen.
     */
    private val customerCallback: CustomerCallback = object : CustomerCallback {
        override fun customerCallback(i: Int) {
            if(i == -1) {
                svgaImageView?.clear()
                svgaImageView?.let { view ->
                    if (view.parent is ViewGroup) {
                        val parent = view.parent as ViewGroup
                        parent.removeView(view)
                    }
                }
            }
        }
    }


    /**
     * 更新空投活动显示
     * 根据不同的进度和状态，更新空投图标和相关UI
     * 管理空投图标的显示、隐藏和倒计时逻辑
     */
    @Synchronized
    fun updateActivities(obj: AirDropActivities?) {
        // The flag is stored before posting so isSupported below reads it; a null obj stores
        // false, while an isWs object keeps the previously stored flag.
        if (obj == null) {
            saveSupport(false)
        } else if (!obj.isWs) {
            saveSupport(obj.isIs_support)
        }
        // The body runs on the main thread: it touches views (visibility, text, progress, image)
        // and starts CountDownTimers, which need the creating thread's Looper.
        AppExecutors.getInstance().mainThread().execute {
            val progressBar = findViewById<ProgressBar>(R.id.pb_airdrop)
            // A scene other than room or family makes this false, so the container is made
            // invisible.
            if (obj != null && isSupported) {
                MLog.d("zalbert", "obj != null / obj.progress_bar  = %" + obj.progress_bar)
                ViewVisibilityUtils.show(containerView)
                // At 100, a true receive_status notifies the callback and plays the big icon;
                // otherwise the countdown starts.
                if (obj.progress_bar == 100) {//领取中，展示倒计时按钮，可点击
                    ViewVisibilityUtils.show(receiveButton)
                    MLog.d("zalbert", "obj.isReceive_status() = " + obj.isReceive_status)
                    if (obj.isReceive_status) {
                        callback?.onReceive(obj.scene, obj.id, obj.level.toString())
                        showBigIcon(obj)
                    } else {
                        showCountDown(obj)
                    }
                } else {//未到领取时间
                    // Below 100 any running timer is cancelled, so a later return to 100 can start
                    // a fresh countdown.
                    if (countingDown) {
                        clearCountDown()
                    }
                    ViewVisibilityUtils.hide(receiveButton)
                }
                progressBar?.let { pb ->
                    pb.progress = obj.progress_bar
                }
                if (!TextUtils.isEmpty(obj.level_icon_url)) {
                    imageLoader.displayImageAsync(obj.level_icon_url, findViewById<ImageView>(R.id.iv_airdrop))
                }
            } else {
                MLog.d("zalbert", "obj == null")
                ViewVisibilityUtils.invisible(containerView)
            }
        }
    }

    fun showDialog() {
        if (context == null) {
            return
        }
        // Created once and reused on later calls.
        if (ObjectUtils.isNull(airDropDialog)) {
            airDropDialog = AirDropDialog(getContext())
        }
        val currentScene = scene
        val currentId = id
        // For example, an id of " NULL " or "  " blocks the dialog, as does activities failing
        // ObjectUtils.isValid.
        if (airDropDialog != null && currentScene != null && !currentScene.trim().equals(
                "null",
                true
            ) && currentScene.trim().length > 0 && currentId != null && !currentId.trim().equals(
                "null",
                true
            ) && currentId.trim().length > 0 && ObjectUtils.isValid(activities)
        ) {
            // The listener is replaced on every call and only forwards to the callback.
            airDropDialog!!.setOnConfirmListener(object : AirDropDialog.OnConfirmListener {
                override fun onConfirm() {
                    callback?.onDialogConfirm()
                }

            })
            airDropDialog!!.setData(scene!!, id!!, activities!!)
            airDropDialog!!.show()
        }
    }

    /**
     * 释放倒计时、弹窗和动画资源
     */
    fun release() {
        MLog.d("zalbert", "release")
        // Failures during teardown are logged, not thrown. The timer is stopped before the dialogs
        // close, and svgaImageView is nulled so a later showBigIcon builds a new one.
        try {
            clearCountDown()
            airDropDialog?.cancel()
            giftDialog?.cancel()
            imageLoader.onDestroy()
            callback = null
            svgaImageView?.let { view ->
                view.clear()
                if (view.parent is ViewGroup) {
                    val parent = view.parent as ViewGroup
                    parent.removeView(view)
                }
                svgaImageView = null
            }
        } catch (ex: Exception) {
            MLog.w("zalbert", ex.toString())
        }

    }

    /**
     * Does nothing while activities is null. Progress 100 with timeout 30 asks the callback for a
     * countdown; timeout 0, or progress 80, opens the dialog.
     */
    fun handleReceive() {
        activities?.let {
            if (it.progress_bar == 100) {
                if (it.timeout > 0) {//倒计时
                    callback?.onCountdownRequired(it)
                } else {//立即领取
                    showDialog()
                }
            } else {//进度未到100，直接弹窗
                showDialog()
            }
        }
    }

    /**
     * @param time 时间
     * @return 小于10时，在前面补0，否则不填充
     */
    fun padTwoDigits(time: Long): String {
        // Pads by string length: 7 gives "07" and 12 gives "12".
        if (time.toString().length < 2) {
            return "0" + time
        }
        return time.toString()
    }

    /**
     * 领取空投结果
     */
    fun showResult(obj: AirDrop) {
        // The gift dialog is created on the first success and reused; a failure shows error_reason
        // as a toast.
        if (obj.isSuccess) {
            if (giftDialog == null) {
                if (context == null) {
                    return
                }
                giftDialog = AirDropGiftDialog(getContext())
            }
            giftDialog!!.setAirDrop(obj)
            giftDialog!!.show()
        } else {
            ApiFactory.getRegisteredApi().showToast(obj.error_reason)
        }
        // Either outcome resets the flag, so the next showCountDown or setCanReceiveAirdrop call
        // may start a new timer.
        countingDown = false
        callback?.onCountdownEnd()
    }

    /**
     * Works when no timer exists.
     */
    fun clearCountDown() {
        MLog.d("zalbert", "clearCountDown")
        countingDown = false
        countDownTimer?.cancel()
        countDownTimer = null
    }

    fun setScene(scene: String?) {
        this.scene = scene
    }

    fun getView(): View {
        return rootView
    }

    fun setActivities(activities: AirDropActivities?) {
        this.activities = activities
    }

    /**
     * 将给定的时间（秒）格式化为可读的字符串，用于显示空投图标的倒计时
     */
    fun formatTime(seconds: Long): String {
        // 45 gives "00:45", 125 gives "02:05", 3725 gives "01:02:05", and 90061 gives
        // "01天01:01:01".
        return when {
            seconds < 60 -> "${padTwoDigits(0L)}:${padTwoDigits(seconds)}" // 00分:xx秒
            seconds < 3600 -> {
                "${padTwoDigits(seconds / 60)}:${padTwoDigits(seconds % 60)}" // x分钟:xx秒
            }

            seconds < 86400 -> {
                "${padTwoDigits(seconds / 60 / 60)}:${padTwoDigits(seconds / 60 % 60)}:${
                    padTwoDigits(
                        seconds % 60
                    )
                }" // xx时:xx分:xx秒
            }

            seconds >= 86400 -> {
                val days = seconds / 60 / 60 / 24
                "${padTwoDigits(days)}天${padTwoDigits(seconds / 60 / 60 % 24)}:${
                    padTwoDigits(
                        seconds / 60 % 60
                    )
                }:${padTwoDigits(seconds % 60)}"
            }

            else -> "--"

        }
    }

    /**
     * 展示获取到领取时间icon或者支持可领取
     * 展示svga大图标
     */
    fun showBigIcon(obj: AirDropActivities) {
        // Resets the button and may start a silent timer before trying the animation.
        setCanReceiveAirdrop(obj)
        if (!TextUtils.isEmpty(obj.level_big_icon_svga_url) && obj.isShow_big_icon) {
            // The animation needs a usable current activity to host it over its content view.
            val activity = RuntimeData.getInstance().getCurrentActivity()
            if (!Util.isActivityUseable(activity)) {
                return
            }
            val contentView = activity.findViewById<View>(android.R.id.content) as ViewGroup
            // Re-adds the reused view only when a finished or failed play has detached it.
            if (svgaImageView == null) {
                svgaImageView = SVGAImageView(activity)
                contentView.addView(svgaImageView)
            } else {
                if (ObjectUtils.isNull(svgaImageView!!.getParent())) {
                    contentView.addView(svgaImageView)
                }
            }
            svgaImageView?.let {
                it.setCallback(svgaCallback)
                // A single loop makes onFinished fire after one play, which removes the view.
                it.setLoops(1)
                it.playUrl(obj.level_big_icon_svga_url, customerCallback)
            }

        }
    }


    fun showCountDown(obj: AirDropActivities) {
        // Any running timer, including the silent one from setCanReceiveAirdrop, blocks a second
        // countdown.
        if (countingDown) {
            return
        }
        clearCountDown()
        if (obj.timeout > 0) {
            countingDown = true
            receiveButton.isSelected = true
            ViewVisibilityUtils.show(receiveButton)
            // timeout is in seconds and ticks are one second apart; a tick at 125000 ms left shows
            // "02:05". The selected state marks the button while counting.
            countDownTimer = object : CountDownTimer(obj.timeout * 1000L, 1000L) {
                override fun onFinish() {
                    ViewVisibilityUtils.hide(receiveButton)
                    countingDown = false
                    callback?.onCountdownEnd()
                }

                override fun onTick(millisUntilFinished: Long) {
                    val millisToSeconds = millisUntilFinished / 1000
                    receiveButton.text = formatTime(millisToSeconds)
                }
            }.apply {
                start()
            }
        } else {
            // With no wait, the button text is reset and then the button is hidden.
            setCanReceiveAirdrop(obj)
            ViewVisibilityUtils.hide(receiveButton)
        }
    }

    /**
     * Sets the button to its unselected "立即领取" state. If no countdown is running, it starts a
     * timer of timeout seconds that shows nothing and only reports its end.
     */
    private fun setCanReceiveAirdrop(obj: AirDropActivities) {
        receiveButton.isSelected = false
        receiveButton.text = "立即领取"
        if (!countingDown) {
            countingDown = false
            clearCountDown()
            if (obj.timeout > 0) {//等待时间
                countingDown = true
                countDownTimer = object : CountDownTimer(obj.timeout * 1000L, 1000L) {
                    override fun onFinish() {
                        countingDown = false
                        callback?.onCountdownEnd()
                    }

                    override fun onTick(millisUntilFinished: Long) {
                    }
                }
                countDownTimer?.start()
            }
        }
    }

    /**
     * onCountdownRequired comes from handleReceive, onReceive from updateActivities,
     * onCountdownEnd from either timer or showResult, and onDialogConfirm from the claim dialog.
     */
    interface AirDropCallback {
        fun onCountdownRequired(airDropActivities: AirDropActivities)
        fun onReceive(scene: String, id: String, level: String)
        fun onCountdownEnd()
        fun onDialogConfirm()
    }


    fun setCallback(callback: AirDropCallback) {
        this.callback = callback
    }

    fun setId(id: String?) {
        this.id = id
    }

    /**
     * Stores a per-user flag keyed by scene; the match is case-sensitive, so "Room", a blank scene
     * or "null" writes nothing.
     */
    fun saveSupport(supported: Boolean) {
        MLog.d("zalbert", "isSupport == " + supported)
        val currentScene = scene
        if (currentScene != null && !currentScene.trim().equals(
                "null",
                true
            ) && currentScene.trim().length > 0
        ) {
            if (scene.equals("room")) {
                SPManager.getInstance()
                    .putUserIdBoolean("is_support_airdrop_live", supported)
            } else if (scene.equals("family")) {
                SPManager.getInstance()
                    .putUserIdBoolean("is_support_airdrop_family", supported)
            }
        }
    }


    /**
     * 判断是否支持下发空投
     */
    val isSupported: Boolean
        get() {
            // Falls back to false when no flag has been stored for the scene.
            MLog.d("zalbert", "scene == $scene")
            val currentScene = scene
            if (currentScene != null && !currentScene.trim().equals(
                    "null",
                    true
                ) && currentScene.trim().length > 0
            ) {
                if (scene.equals("room")) {
                    return SPManager.getInstance().getUserIdBoolean(
                        "is_support_airdrop_live",
                        false
                    )
                } else if (scene.equals("family")) {
                    return SPManager.getInstance().getUserIdBoolean(
                        "is_support_airdrop_family",
                        false
                    )
                }
            }
            return false
        }

}
