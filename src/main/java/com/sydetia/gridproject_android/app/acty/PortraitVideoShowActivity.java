/*
 * Plays one video, given by the "videoUrl" intent extra, in a portrait player that starts as soon
 * as the screen opens. The fullscreen button is hidden, the back button closes the screen, and the
 * player is released when the screen is destroyed.
 */
package com.sydetia.gridproject_android.app.acty;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sydetia.gridproject_android.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class PortraitVideoShowActivity extends AppCompatActivity {

    private StandardGSYVideoPlayer mVideoView;

    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_layout);

        mVideoView = (StandardGSYVideoPlayer)findViewById(R.id.detail_player);
        videoUrl = getIntent().getStringExtra("videoUrl");

        mVideoView.setUpLazy(videoUrl,true,null, null, "");
        mVideoView.setShowFullAnimation(true);//打开动画
        // Hiding the fullscreen button keeps playback in this portrait layout.
        mVideoView.getFullscreenButton().setVisibility(View.GONE);
        mVideoView.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mVideoView.startPlayLogic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player that is currently active so decoding stops with the screen.
        mVideoView.getCurrentPlayer().release();
    }
}
