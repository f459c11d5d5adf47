/*
 * Reads its path from shared static state, Global.array at index Global.videofileint, so both must
 * be set before this activity starts; onCreate reads no intent extra. onCreate shows the file's
 * name, gives the VideoView a MediaController and starts playback at once. The on-screen back
 * button and the system back key both end in onBackPressed.
 */
package com.landania.videotomp3converter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

/**
 * Plays the converted file that MyVideo's list position points at in Global.array.
 */
public class VideoPlay extends Activity {
    VideoView vvScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoplay);
        String path = Global.array.get(Global.videofileint);
        ((TextView) findViewById(R.id.tvFileName)).setText(new File(path).getName());
        vvScreen = (VideoView) findViewById(R.id.videoView1);
        vvScreen.setMediaController(new MediaController(this));
        vvScreen.setVideoPath(path);
        vvScreen.start();
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the back key's path: finish the player, then reopen MyVideo.
                onBackPressed();
            }
        });
    }

    /**
     * MyVideo finished itself before starting the player, so back opens it again.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, MyVideo.class));
    }
}
