/*
 * Drives the trimming screen without decoding video: open starts ViewVideo on an intent path,
 * registers a duration with ShadowMediaPlayer and hands a prepared MediaPlayer to the VideoView's
 * prepared listener. drag sends down, move and up events straight to the slice bar. The tests
 * cover labels and Global.difference, preview play and stop, clamping, a real conversion through
 * the ffmpeg program on the PATH, and failure toasts.
 */
package com.landania.videotomp3converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewVideoTest {
    private ViewVideo screen;
    private VideoView video;
    private VideoSliceSeekBar bar;

    @Before
    public void setUp() {
        // External storage must read as mounted, since the source files and the output folder live
        // there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Opens ViewVideo on the path and hands the VideoView a prepared player of that length. */
    private void open(String path, int duration) throws Exception {
        screen = Robolectric.buildActivity(ViewVideo.class, new Intent().putExtra("videopath", path))
                .setup().get();
        idle();
        video = screen.findViewById(R.id.videoView1);
        bar = screen.findViewById(R.id.sbVideo);
        assertEquals(path, shadowOf(video).getVideoPath());
        // Registered before setDataSource so the shadow player reports this duration once
        // prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        // Calls the listener ViewVideo set on the VideoView, with a player of the given length.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String label(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void drag(float from, float to) {
        long now = SystemClock.uptimeMillis();
        // All events share one timestamp and y = 10; x may fall outside the bar.
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to, 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to, 10, 0));
    }

    @Test
    public void trimsTheSliceAndPreviewsIt() throws Exception {
        open("/sdcard/DCIM/clip.mp4", 60000);
        assertEquals("00:00", label(R.id.left_pointer));
        assertEquals("01:00", label(R.id.right_pointer));
        assertEquals(60000, Global.difference);

        int width = bar.getWidth();
        assertTrue(width > 0);
        // Down at the right edge picks the right thumb; width / 2 maps to exactly half of 60000,
        // since the inset is the same at both ends.
        drag(width, width / 2f);
        assertEquals("00:30", label(R.id.right_pointer));
        assertEquals(30000, Global.difference);

        screen.findViewById(R.id.buttonply).performClick();
        assertTrue(video.isPlaying());
        // Preview starts at the left thumb, and a drag during it leaves the left thumb at 0.
        assertEquals(0, video.getCurrentPosition());
        drag(0, width / 4f);
        assertEquals(0, bar.getLeftProgress());

        video.seekTo(30000);
        // Reaching the right thumb's 30000 and letting 100 ms of looper time pass ends the
        // preview.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(video.isPlaying());
        drag(0, width / 4f);
        int left = bar.getLeftProgress();
        assertTrue(left > 0);
        assertEquals(ViewVideo.getTimeForTrackFormat(left, true), label(R.id.left_pointer));
        assertEquals(30000 - left, Global.difference);

        screen.findViewById(R.id.buttonply).performClick();
        // Play again restarts from the new left thumb; a second click pauses.
        assertEquals(left, video.getCurrentPosition());
        screen.findViewById(R.id.buttonply).performClick();
        assertFalse(video.isPlaying());
    }

    @Test
    public void thumbsStayWithinTheBarAndTheMinimumSlice() throws Exception {
        open("/sdcard/DCIM/clip.mp4", 60000);
        int width = bar.getWidth();
        drag(width, width * 2);
        assertEquals(60000, bar.getRightProgress());
        drag(0, -width);
        assertEquals(0, bar.getLeftProgress());
        // Down at x 0 maps below 0, nearer the left thumb; the move to width asks for more than
        // 60000, clamped to 60000 - 6000 = 54000, so the minimum slice is 6000 ms.
        drag(0, width);
        assertEquals(54000, bar.getLeftProgress());
        // Down at the right edge is past the right thumb, so RIGHT is chosen; dragging to 0 is
        // clamped back to 54000 + 6000 = 60000.
        drag(width, 0);
        assertEquals(60000, bar.getRightProgress());
        assertEquals("00:54", label(R.id.left_pointer));
        assertEquals(6000, Global.difference);
    }

    @Test
    public void convertsTheSliceToMp3() throws Exception {
        File source = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        // Needs the ffmpeg program on the PATH: it writes a 5 s clip with a lavfi test pattern and
        // a sine tone, cut to the shorter stream.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=5:size=64x48:rate=10", "-f", "lavfi", "-i", "sine=duration=5",
                "-shortest", source.getPath()).inheritIO().start().waitFor());
        open(source.getPath(), 5000);
        // The right thumb already sits at 5000 from preparing, so setting left first is not
        // clamped to 0.
        bar.setLeftProgress(1000);
        bar.setRightProgress(4000);
        screen.findViewById(R.id.buttonply).performClick();
        video.seekTo(4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(video.isPlaying());

        screen.findViewById(R.id.b_compress).performClick();
        // Idling lets results posted to the main looper, such as the dialog, appear.
        idle();
        File folder = new File(Environment.getExternalStorageDirectory(), "Video To Mp3 Conveter");
        File[] mp3 = folder.listFiles((dir, name) -> name.startsWith("myaudio_") && name.endsWith(".mp3"));
        assertEquals(1, mp3.length);
        assertTrue(new File(folder, "vk.log").exists());
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration,bit_rate",
                "-of", "csv=p=0", mp3[0].getPath()).start();
        // csv=p=0 prints duration and bit rate as one comma-separated line without key names.
        String[] format = new BufferedReader(new InputStreamReader(probe.getInputStream())).readLine().split(",");
        // The 1000 to 4000 ms slice should give about 3 s of audio, near 256 kbit/s.
        assertEquals(3.0, Double.parseDouble(format[0]), 0.3);
        assertEquals(256000, Integer.parseInt(format[1]), 8000);

        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Completed", shadowOf(done).getTitle().toString());
        assertTrue(shadowOf(done).getMessage().toString().endsWith(mp3[0].getName()));
        // The negative button opens the app's store page, the positive one MyVideo.
        done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("http://play.google.com/store/apps/details?id=com.landania.videotomp3converter",
                shadowOf(screen).getNextStartedActivity().getDataString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MyVideo.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The positive click also stores this value under name in the MY_PREFS_NAME preferences.
        assertEquals("ark", screen.getSharedPreferences(ViewVideo.MY_PREFS_NAME, Context.MODE_PRIVATE)
                .getString("name", null));
    }

    @Test
    public void aFailedRunPointsToTheLogAndAMissingSourceConvertsNothing() throws Exception {
        // A text file with a video extension makes ffmpeg fail, so the toast points to the log.
        File notVideo = new File(Environment.getExternalStorageDirectory(), "notes.mp4");
        try (FileWriter writer = new FileWriter(notVideo)) {
            writer.write("not a video");
        }
        open(notVideo.getPath(), 5000);
        screen.findViewById(R.id.b_compress).performClick();
        idle();
        assertEquals("Check: " + screen.vkLogPath + " for more information.", ShadowToast.getTextOfLatestToast());

        String missing = Environment.getExternalStorageDirectory() + "/gone.mp4";
        // Reopening replaces screen and its views with a new activity for a path that does not
        // exist.
        open(missing, 5000);
        screen.findViewById(R.id.b_compress).performClick();
        idle();
        assertEquals(missing + " not found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "Video To Mp3 Conveter")
                .listFiles((dir, name) -> name.startsWith("myaudio_")).length);
    }
}
