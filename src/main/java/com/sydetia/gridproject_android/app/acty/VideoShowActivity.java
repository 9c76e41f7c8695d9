/*
 * Plays the video whose address arrives in the videoUrl extra with a GSY standard player. Playback
 * starts at once, the fullscreen button is hidden, and the player's back button closes the screen.
 * The player is released in onDestroy.
 */
package com.sydetia.gridproject_android.app.acty;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sydetia.gridproject_android.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class VideoShowActivity extends AppCompatActivity {
    private StandardGSYVideoPlayer mVideoView;
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_layout);
        mVideoView = (StandardGSYVideoPlayer) findViewById(R.id.detail_player);
        videoUrl = getIntent().getStringExtra("videoUrl");

        // Only configures the source; startPlayLogic at the end of onCreate begins playback.
        mVideoView.setUpLazy(videoUrl, true, null, null, "");

        //增加全屏效果
        mVideoView.setShowFullAnimation(true);
        //设置返回按键功能
        mVideoView.getFullscreenButton().setVisibility(View.GONE);
        mVideoView.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        mVideoView.startPlayLogic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's resources when the screen is destroyed.
        mVideoView.getCurrentPlayer().release();
    }
}
