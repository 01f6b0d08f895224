// Stand-in for PictureSelector's com.luck.picture.lib.PictureVideoPlayActivity (LuckSiege
// PictureSelector 2.x, not served here): plays the video at the "videoPath" extra full screen.
package com.luck.picture.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

public class PictureVideoPlayActivity extends Activity {
    public VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoPath(getIntent().getStringExtra("videoPath"));
        videoView.start();
    }
}
