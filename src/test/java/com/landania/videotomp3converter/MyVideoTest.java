/*
 * Each test mounts the shadow external storage and makes AsyncTasks run inline on the calling
 * thread, so any task started during setup finishes at once. One test fills the output folder and
 * follows a tap through VideoPlay and back; the other runs with no folder.
 */
package com.landania.videotomp3converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyVideoTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void listsTheConvertedFilesAndPlaysTheTappedOne() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Video To Mp3 Conveter");
        folder.mkdirs();
        // vk.log sits beside the two mp3 files; the expected count of 2 means it must be left out
        // of the grid.
        for (String name : new String[] { "myaudio_1.mp3", "myaudio_2.mp3", "vk.log" }) {
            new File(folder, name).createNewFile();
        }
        MyVideo album = Robolectric.buildActivity(MyVideo.class).setup().get();
        // Inline execution still posts results to the main looper, so the looper is idled before
        // the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = album.findViewById(R.id.VideogridView);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(2, adapter.getCount());
        // getItem gives a bare file name; the path check below rebuilds the full path from the
        // folder.
        assertTrue(((String) adapter.getItem(1)).startsWith("myaudio_"));

        adapter.getView(1, null, grid).performClick();
        // Robolectric only records started activities, so the captured intent is used to build
        // VideoPlay by hand.
        Intent play = shadowOf(album).getNextStartedActivity();
        VideoPlay player = Robolectric.buildActivity(VideoPlay.class, play).setup().get();
        VideoView video = player.findViewById(R.id.videoView1);
        assertEquals(folder + "/" + adapter.getItem(1), shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());

        player.findViewById(R.id.btnBack).performClick();
        assertEquals(MyVideo.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheFolderNothingIsListed() {
        MyVideo album = Robolectric.buildActivity(MyVideo.class).setup().get();
        // With no folder the screen shows a toast and never sets an adapter; its back button
        // returns home.
        assertEquals("No Videos Found", ShadowToast.getTextOfLatestToast());
        assertNull(((GridView) album.findViewById(R.id.VideogridView)).getAdapter());

        album.findViewById(R.id.btnBack).performClick();
        assertEquals(Start_Activity.class.getName(),
                shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }
}
