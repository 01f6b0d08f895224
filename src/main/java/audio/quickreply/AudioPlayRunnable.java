/*
 * Runs on the SVGA view's queue once a download finishes. It first resets the row that played
 * last, then records this row as the adapter's current holder and position, and finally plays the
 * local file with the quick-reply animation.
 */
package audio.quickreply;

import com.ansen.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

public class AudioPlayRunnable implements Runnable {

    public final AudioDownloadCallback downloadCallback;
    public final String path;
    public final SVGAImageView svgaView;
    public final AnsenImageView imageView;

    public AudioPlayRunnable(AudioDownloadCallback downloadCallback, String path, SVGAImageView svgaView, AnsenImageView imageView) {
        this.downloadCallback = downloadCallback;
        this.path = path;
        this.svgaView = svgaView;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        //停止播放
        downloadCallback.adapter.resetPlayButton();
        // This must come after resetPlayButton, which still targets the previous holder; swapping
        // them would reset the row about to play.
        downloadCallback.adapter.holder = downloadCallback.holder;
        // Recorded so onViewDetachedFromWindow can stop playback when this row's view leaves.
        downloadCallback.adapter.playingPosition = downloadCallback.holder.getAdapterPosition();
        downloadCallback.player.play(downloadCallback.adapter.context, "file://" + path, svgaView, imageView, "voice_play_animation_quick.svga");
    }
}
