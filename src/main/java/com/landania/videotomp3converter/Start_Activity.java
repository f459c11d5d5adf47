/*
 * onCreate must inflate start_activity before the two findViewById lookups, since both buttons
 * come from that layout. Each click starts its screen with an explicit Intent and neither listener
 * calls finish, so this activity stays beneath whichever screen it opens.
 */
package com.landania.videotomp3converter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The home screen: one button opens the video picker, the other My Album.
 */
public class Start_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);
        findViewById(R.id.btnSelectVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Start_Activity.this, Select_Video.class));
            }
        });
        findViewById(R.id.btnMyAlbum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Start_Activity.this, MyVideo.class));
            }
        });
    }
}
