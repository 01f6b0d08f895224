package audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.app.svga.SVGAImageView;

import app.audio.PlayerFacade;

/**
 * Plays one voice clip through the app's player and shows it on the row that started it: the
 * speaker icon selected and the playing animation running until the clip ends or is stopped.
 */
public class AudioPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean playing;
    private SVGAImageView animationView;
    private ImageView iconView;

    public void play(Context context, String url, SVGAImageView svgaView, ImageView imageView, String animationAsset) {
        // This clears any row still showing playback before taking over the new row's views.
        reset();
        animationView = svgaView;
        iconView = imageView;
        playing = true;
        if (iconView != null) iconView.setSelected(true);
        if (animationView != null) animationView.playAsset(animationAsset);
        // Error, completion, destroy and stop all end the same way: the row goes back to its still
        // look.
        PlayerFacade.getInstance().play(url, new app.audio.AudioPlayer.PlayListener() {
            @Override
            public void onPlayStart() {
            }

            @Override
            public void onPlayError(String msg) {
                finished();
            }

            @Override
            public void onPlayTime(long curTime) {
            }

            @Override
            public void onPlayComplete() {
                finished();
            }

            @Override
            public void onPlayDestroy() {
                finished();
            }

            @Override
            public void onPlayStop() {
                finished();
            }
        });
    }

    private void finished() {
        // The reset is posted to the main thread because it touches views.
        main.post(this::reset);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        // The row is not reset here. That happens only through the listener's finished().
        if (playing) {
            PlayerFacade.getInstance().stop();
        }
    }

    /** Puts the row that was playing back to its still look. */
    public void reset() {
        // The views are dropped after the reset, so calling reset again is harmless.
        playing = false;
        if (animationView != null) animationView.stopAnimation(true);
        if (iconView != null) iconView.setSelected(false);
        animationView = null;
        iconView = null;
    }
}
