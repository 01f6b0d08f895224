/*
 * Shows a non-cancelable popup announcing a noble medal upgrade, filled from a LevelUpgradeInfo
 * that must be assigned before the dialog's views are refreshed. refreshViews looks up the views,
 * loads the images and background, and decides whether the go-to-live button appears;
 * bindListeners wires the close and go-to buttons. The go-to button either opens the info's client
 * URL or, when the stored room ID matches the info's room, shows a toast instead. Every dismissal,
 * whichever button causes it, sends an upgrade-popup feedback request first.
 */
package k.i.w.i.m.upgrade_remind

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import api.ApiFactory
import api.BaseApiFactory
import app.presenter.ImagePresenter
import com.app.dialog.BaseDialog
import com.app.model.net.RequestDataCallback
import com.app.model.protocol.GeneralResultP
import com.app.model.protocol.bean.LevelUpgradeInfo
import com.app.svga.SVGAImageView
import com.app.util.MLog
import listener.ClickListener
import java.util.Locale

/**
 * 贵族升级徽章点亮弹窗
 */
class MedalNobleLightUpRemindDialog(context: Context) : BaseDialog(context) {

    lateinit var ivLevel: ImageView
    lateinit var svgaBg: SVGAImageView
    lateinit var ivAvatar: ImageView
    lateinit var tvName: TextView
    lateinit var ivUpTo: ImageView
    lateinit var tvGoToLive: TextView

    /**
     * What is shown; set it (setUpgradeInfo) before show().
     */
    var upgradeInfo: LevelUpgradeInfo? = null

    /**
     * 房间ID
     */
    private var roomId: String? = ""
    private var isInLiveRoom: Boolean = false

    private var imageLoader: ImagePresenter = ImagePresenter()

    init {
        // Back presses and outside taps do nothing, so only the close button or a successful go-to
        // click closes it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun bindListeners() {
        super.bindListeners()
        bindClick(findViewById<View>(R.id.iv_close), object : ClickListener() {
            override fun onNormalClick(view: View) {
                dismiss()
            }
        })
        bindClick(findViewById<View>(R.id.tv_go_to), object : ClickListener() {
            override fun onNormalClick(view: View) {
                upgradeInfo?.let {
                    //前往直播间
                    val clientUrl = it.client_url

                    // Returning here skips dismiss, so a rejected client URL leaves the dialog
                    // open.
                    if (clientUrl.isNullOrTrimEmptyOrTrimNullLiteral()) {
                        return
                    }
                    //当前在直播间
                    if (roomId.isNullOrTrimEmptyOrTrimNullLiteral().not() && TextUtils.equals(roomId, it.room_id)) {
                        showToast("你已在当前直播间")
                    } else {
                        ApiFactory.getRegisteredApi().openUrl(it.client_url)
                    }

                    dismiss()
                }

            }
        })
    }

    override fun dismiss() {
        // Runs for both button paths, so feedback is sent once per dismiss call.
        BaseApiFactory.getAppCore().sendFeedback("", "popup", "upgrade", 0, requestCallback)
        super.dismiss()
    }

    override fun refreshViews() {
        super.refreshViews()
        // Views are looked up on every refresh; without upgradeInfo (setUpgradeInfo) the content is
        // skipped.
        svgaBg = findViewById<SVGAImageView>(R.id.svga_bg)!!
        ivLevel = findViewById<ImageView>(R.id.iv_level)!!
        ivAvatar = findViewById<ImageView>(R.id.iv_avatar)!!
        tvName = findViewById<TextView>(R.id.tv_name)!!
        ivUpTo = findViewById<ImageView>(R.id.iv_up_to)!!
        tvGoToLive = findViewById<TextView>(R.id.tv_go_to)!!
        upgradeInfo?.let {

            imageLoader.displayImageAsync(it.text_url, ivUpTo)

            //用户头像
            imageLoader.displayImageAsync(it.avatar_url, ivAvatar)

            imageLoader.displayImageAsync(it.level_text_url, ivLevel)

            if (TextUtils.isEmpty(it.bg_url).not()) {
                //SVGA背景
                if (it.bg_url.lowercase(Locale.getDefault()).contains(".svga")) {
                    svgaBg.playUrl(it.bg_url, null)
                } else {
                    // 图片背景
                    imageLoader.displayImageAsync(it.bg_url, svgaBg)
                }
            }

            //用户名
            val userName = it.name
            // If the name is rejected, tvName keeps whatever text it had.
            if (userName.isNullOrTrimEmptyOrTrimNullLiteral().not()) {
                tvName.text = it.name
            }

            MLog.d("devlog","describe =${it.describe} ｜ client_url = ${it.client_url} ｜ isInLiveRoom = $isInLiveRoom")

            //去直播间按钮

            //文案
            val describe = it.describe
            val clientUrl = it.client_url
            // Example: describe and client_url both present but isInLiveRoom true gives GONE.
            if (describe.isNullOrTrimEmptyOrTrimNullLiteral().not() && clientUrl.isNullOrTrimEmptyOrTrimNullLiteral().not() && !isInLiveRoom) {
                //有直播-提示文案
                tvGoToLive.visibility = View.VISIBLE
                tvGoToLive.text = it.describe
            } else {
                //无直播
                tvGoToLive.visibility = View.GONE
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_medal_noble_light_up_remind

    val requestCallback: RequestDataCallback<GeneralResultP> = object : RequestDataCallback<GeneralResultP>() {

    }

}
