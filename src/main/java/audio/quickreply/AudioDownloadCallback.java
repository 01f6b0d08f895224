/*
 * Handles the result of downloading one quick-reply row's audio. When a local file path comes
 * back, it posts an AudioPlayRunnable onto that row's SVGA view so playback starts from the view's
 * message queue. The fields carry the adapter, the row holder and the shared player for the
 * runnable to use.
 */
package audio.quickreply;

import android.text.TextUtils;

import com.ansen.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

import k.i.w.i.m.quickreply.R;

import audio.AudioPlayer;

import app.ui.adapter.BaseViewHolder;

import result.JsResult;

import download.JsCallback;

/**
 * 下载结果
 */
public class AudioDownloadCallback implements JsCallback {

    /*
     * 适配器
     */
    public final AudioQuickReplyAdapter adapter;
    /*
     * holder
     */
    public final BaseViewHolder holder;
    /*
     * 音频
     */
    public final AudioPlayer player;

    public AudioDownloadCallback(AudioQuickReplyAdapter adapter, BaseViewHolder holder, AudioPlayer player) {
        this.adapter = adapter;
        this.holder = holder;
        this.player = player;
    }

    @Override
    public void onResult(String path, JsResult jsResult) {
        // A null or empty path leaves the row unchanged, and jsResult is never read.
        if (!TextUtils.isEmpty(path)) {
            SVGAImageView svgaView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
            AnsenImageView imageView = (AnsenImageView) holder.findView(R.id.iv_audio);
            //播放动画延迟
            svgaView.post(new AudioPlayRunnable(this, path, svgaView, imageView));
        }
    }
}
