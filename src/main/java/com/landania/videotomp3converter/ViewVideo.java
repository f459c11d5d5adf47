/*
 * Lets the user pick a slice of a video with a two-thumb seek bar, preview it, and extract that
 * slice's audio to an MP3 by running an ffmpeg command in a background task. A loader task reads
 * the video path from the launching intent, then on the UI thread sets up the player, the output
 * and work folders, and the remaining listeners, so the compress button works only after that
 * step. The seek bar listener stores the slice length in Global.difference, and the conversion
 * task reads it with the left thumb to build the -ss and -t arguments. On success a dialog offers
 * to open MyVideo or the app's store page.
 */
package com.landania.videotomp3converter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;

import java.io.File;

public class ViewVideo extends Activity {
    VideoSliceSeekBar seekVideo;
    VideoView vvScreen;
    Button btnPlay;
    Button compress;
    Context ctx;
    ProgressDialog pd;
    AlertDialog alert;
    TextView tvStartVideo, tvEndVideo;
    /**
     * Holds the file name handed to the VideoView once the loader task has read the path.
     */
    private VideoPlayerState videoPlayerState = new VideoPlayerState();
    // vk
    String demoVideoFolder = null;
    String vkLogPath = null;
    /**
     * App-private files directory with a trailing slash; vkLogPath points at vk.log inside it, and
     * it is the folder passed to the run call.
     */
    String workFolder = null;
    private boolean commandValidationFailedFlag = false;
    Button btnBack;
    private AdView mAdView;
    // Output audio file name
    String audioFileName;
    Boolean adsEnabled;
    /**
     * Name of the private preferences file written when the user confirms a finished conversion.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    // setting preferences
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cut_view);
        ctx = this;
        vvScreen = (VideoView) findViewById(R.id.videoView1);
        btnPlay = (Button) findViewById(R.id.buttonply);
        tvStartVideo = (TextView) findViewById(R.id.left_pointer);
        tvEndVideo = (TextView) findViewById(R.id.right_pointer);
        seekVideo = (VideoSliceSeekBar) findViewById(R.id.sbVideo);
        compress = (Button) findViewById(R.id.b_compress);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();

            }
        });
        // Load the banner ad only when a network connection is available
        if (isNetworkAvailable()) {
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        // Player, folder and compress setup wait for this task's onPostExecute, so none of them
        // are wired until the path has been read.
        new LoadVideoFile1().execute();

    }

    @SuppressWarnings("deprecation")
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = manager.getActiveNetworkInfo();
        // A null result means no active network, in which case the ad view is left without a
        // request.
        return (ni != null && ni.isConnected());
    }

    /**
     * Shows a non-cancelable wait dialog, reads the "videopath" extra in the background into the
     * static path, then configures the screen on the UI thread.
     */
    class LoadVideoFile1 extends AsyncTask<String, String, Boolean> {
        private String fileName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ctx);
            pd.setMessage("Please wait...");
            pd.setIndeterminate(false);
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            path = getIntent().getExtras().getString("videopath");
            String[] separated = path.split("/");
            // The last '/'-separated segment is kept, e.g. "clip.mp4" from
            // "/sdcard/DCIM/clip.mp4".
            fileName = separated[separated.length - 1];
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (pd.isShowing())
                pd.dismiss();
            videoPlayerState.setFilename(path);
            vvScreen.setVideoPath(videoPlayerState.getFilename());
            vvScreen.seekTo(100);
            // mkdir creates a single level, which is enough here because the parent is the
            // external storage root.
            File mediaStorageDir = new File(
                    Environment.getExternalStorageDirectory()
                            + "/Video To Mp3 Conveter");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir();
            }
            demoVideoFolder = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/Video To Mp3 Conveter/";
            workFolder = getApplicationContext().getFilesDir() + "/";
            vkLogPath = workFolder + "vk.log";
            // Places the ffmpeg license in workFolder, the same folder later passed to the run
            // call.
            GeneralUtils.copyLicenseFromAssetsToSDIfNeeded(ViewVideo.this,
                    workFolder);
            vvScreen.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mediaPlayer, int what,
                        int extra) {
                    // Returning true below marks the error as handled, so the VideoView shows no
                    // error dialog of its own and does not call a completion listener.
                    Toast.makeText(getApplicationContext(),
                            "Video Player Not Supproting", Toast.LENGTH_LONG)
                            .show();
                    return true;
                }
            });
            vvScreen.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // The seek bar range and the play button are set up only once the duration is
                // known, so play cannot be pressed before the player is prepared.
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // video seek bar
                    seekVideo.setSeekBarChangeListener(
                            new VideoSliceSeekBar.SeekBarChangeListener() {

                                @Override
                                public void SeekBarValueChanged(
                                        int leftThumb, int rightThumb) {
                                    // Slice length in ms, later turned into the ffmpeg -t value;
                                    // thumbs at 12000 and 45500 store 33500, formatted as "00:33".
                                    Global.difference = rightThumb - leftThumb;
                                    tvStartVideo
                                            .setText(ViewVideo.this
                                                    .getTimeForTrackFormat(
                                                            leftThumb, true));
                                    tvEndVideo
                                            .setText(ViewVideo.this
                                                    .getTimeForTrackFormat(
                                                            rightThumb, true));

                                }
                            });
                    seekVideo.setMaxValue(mediaPlayer.getDuration());
                    seekVideo.setLeftProgress(0);
                    seekVideo.setRightProgress(mediaPlayer.getDuration());
                    // The slice can be no shorter than a tenth of the video; a 90000 ms video
                    // gives a 9000 ms minimum.
                    seekVideo.setProgressMinDiff(mediaPlayer.getDuration() / 10);
                    btnPlay.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            performVideoViewClick();
                        }
                    });

                }
            });
            vvScreen.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the touch unconsumed, so the view's default touch
                    // handling still runs.
                    return false;
                }
            });
            compress.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Conversion starts only for an existing, non-empty input file; otherwise the
                    // path is shown in a toast.
                    if (GeneralUtils.checkIfFileExistAndNotEmpty(path)) {
                        new TranscdingBackground(ViewVideo.this).execute();
                    } else {
                        Toast.makeText(getApplicationContext(), path
                                + " not found", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Toggles preview; starting always seeks to the left thumb first, so the preview plays the
     * slice from its start, and the observer later stops it at the right thumb.
     */
    private void performVideoViewClick() {
        if (vvScreen.isPlaying()) {
            // When this fires after the pause, onEverySecond writes the paused position once and
            // does not reschedule, since the video is no longer playing.
            seekVideo.postDelayed(onEverySecond, 1000);
            vvScreen.pause();
            seekVideo.setSliceBlocked(false);
            seekVideo.removeVideoStatusThumb();
            btnPlay.setBackgroundResource(R.drawable.mirror_play);

        } else {
            btnPlay.setBackgroundResource(R.drawable.mirror_pause);
            seekVideo.postDelayed(onEverySecond, 1000);
            vvScreen.seekTo(seekVideo.getLeftProgress());
            vvScreen.start();
            // The slice stays blocked while playing and is released again by a pause or by the
            // observer when playback stops.
            seekVideo.setSliceBlocked(true);
            seekVideo.videoPlayingProgress(seekVideo.getLeftProgress());
            videoStateObserver.startVideoProgressObserving();
        }
    }

    /**
     * Polls the playback position every 50 ms, moving the seek bar's status thumb and pausing once
     * the position reaches the right thumb.
     */
    private class StateObserver extends Handler {

        /**
         * True from a start request until its message is handled; a second start in that window is
         * ignored, so two immediate starts send one message.
         */
        private boolean alreadyStarted = false;
        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                // run just in 0 second - for turn on observing
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared first so the delayed observerWork can start the next poll through
            // startVideoProgressObserving.
            alreadyStarted = false;
            seekVideo.videoPlayingProgress(vvScreen
                    .getCurrentPosition());
            // Stops when playback has ended by itself or passed the right thumb; with the right
            // thumb at 45500, a position of 45520 pauses the video.
            if (!vvScreen.isPlaying()
                    || vvScreen.getCurrentPosition() >= seekVideo
                            .getRightProgress()) {
                if (vvScreen.isPlaying()) {
                    vvScreen.pause();
                }
                seekVideo.setSliceBlocked(false);
                seekVideo.removeVideoStatusThumb();
            } else {
                postDelayed(observerWork, 50);
            }
        }
    }

    private StateObserver videoStateObserver = new StateObserver();

    /**
     * Refreshes the start label with the playing position once a second and reposts itself only
     * while the video plays.
     */
    private Runnable onEverySecond = new Runnable() {

        @Override
        public void run() {
            if (seekVideo != null) {
                tvStartVideo
                        .setText((getTimeForTrackFormat(
                                vvScreen.getCurrentPosition(), true)));
            }

            if (vvScreen.isPlaying()) {
                seekVideo.postDelayed(onEverySecond, 1000);
            }
        }
    };

    /**
     * Formats milliseconds as M:SS, or MM:SS when the flag is set, dropping partial seconds;
     * minutes are not capped at 59, so 3725000 ms gives "62:05", 605000 ms gives "10:05", and
     * 65000 ms gives "01:05" with the flag or "1:05" without.
     */
    public static String getTimeForTrackFormat(int timeInMilles,
            boolean display2DigitsInMinsSection) {
        String timeStr = "";
        int minutes = timeInMilles / 1000 / 60;
        // The leftover seconds; for example, (83500 - 60000) / 1000 = 23, with the remaining
        // 500 ms dropped.
        int seconds = (timeInMilles - (minutes * 60 * 1000)) / 1000;

        if (display2DigitsInMinsSection && minutes < 10) {
            timeStr = timeStr + "0";
        }
        timeStr = timeStr + minutes + ":";

        if (seconds < 10) {
            timeStr = timeStr + "0" + seconds;
        } else {
            timeStr = timeStr + seconds;
        }
        return timeStr;
    }

    /**
     * Static, so it is shared across instances; set by the loader task and read by the compress
     * listener and the conversion command.
     */
    static String path = null;

    @SuppressWarnings({ "deprecation", "static-access" })
    public class TranscdingBackground extends AsyncTask<String, Integer, Integer> {
        private Activity _act;
        private ProgressDialog progressDialog;

        public TranscdingBackground(Activity act) {
            _act = act;
        }

        @Override
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(_act);
            progressDialog
                    .setMessage("Converting Video To Mp3 Please Wait a Moment...");
            progressDialog.show();

        }

        @Override
        protected Integer doInBackground(String... paths) {
            Log.i("ffmpeg4android", "doInBackground started...");

            PowerManager pm = (PowerManager) _act
                    .getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running if the screen turns off during a long
            // conversion; the finally block releases it whether the run succeeds or throws.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "VK_LOCK");
            Log.d("ffmpeg4android", "Acquire wake lock");
            wl.acquire();

            // /////////////// ffmpeg input commands////////////////////
            // The start comes from the left thumb: during a preview the start label shows the
            // playing position instead.
            String start_point = getTimeForTrackFormat(seekVideo.getLeftProgress(), true);
            System.out.println("hello" + Global.difference);
            // Both times pass through getTimeForTrackFormat, so a start of 12800 ms becomes
            // "00:12" and the sub-second part of each value is lost.
            String duration = getTimeForTrackFormat(Global.difference, true);
            // A millisecond timestamp gives distinct output names to conversions started at
            // different milliseconds.
            audioFileName = "myaudio_" + System.currentTimeMillis() + ".mp3";

            System.out.println("Audio_Path_output " + audioFileName);
            // -vn drops the video stream and -ab sets a 256k audio bitrate; -ss and -t follow the
            // input, so they select the slice of the decoded input.
            String[] complexCommand = new String[] { "ffmpeg", "-i", path, "-vn", "-ab", "256k",
                    "-ss", start_point, "-t", duration,
                    Environment.getExternalStorageDirectory().getPath()
                    + "/Video To Mp3 Conveter/" + audioFileName };
            LoadJNI vk = new LoadJNI();
            try {
                // A log left by an earlier run must not be read as this run's status.
                new File(vkLogPath).delete();
                // complex command
                vk.run(complexCommand, workFolder, getApplicationContext());
                // Copies the log into the output folder; this is skipped if the run throws,
                // because control jumps to the catch.
                GeneralUtils.copyFileToFolder(vkLogPath, demoVideoFolder);

            } catch (Throwable e) {
                // Any Throwable is caught and logged, so the task still returns 0 and
                // onPostExecute judges the outcome from the log alone.
                Log.e("ffmpeg4android", "vk run exeption.", e);
            } finally {
                if (wl.isHeld()) {
                    wl.release();
                } else {
                    Log.i("ffmpeg4android", "Wake lock is already released, doing nothing");
                }
            }
            Log.i("ffmpeg4android", "doInBackground finished");
            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onCancelled() {
            Log.i("ffmpeg4android", "onCancelled");
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Integer result) {
            Log.i("ffmpeg4android", "onPostExecute");
            progressDialog.dismiss();
            super.onPostExecute(result);

            // Only the two exact status strings checked below cause a reaction; any other value
            // shows nothing.
            final String status = commandValidationFailedFlag ? "Command Vaidation Failed"
                    : GeneralUtils.getReturnCodeFromLog(vkLogPath);
            ViewVideo.this.runOnUiThread(new Runnable() {
                public void run() {
                    if (status.equals("Transcoding Status: Failed")) {
                        Toast.makeText(ctx,
                                "Check: " + vkLogPath + " for more information.", Toast.LENGTH_LONG)
                                .show();
                    } else if (status.equals("Transcoding Status: Finished OK")) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                ViewVideo.this);

                        // Setting Dialog Title
                        alertDialog.setTitle("Completed");

                        // Setting Dialog Message
                        alertDialog.setMessage(
                                "Video converted to Mp3 Successfully, Created "
                                        + Environment
                                                .getExternalStorageDirectory()
                                                .getPath()
                                        + "/Video To Mp3 Conveter/"
                                        + audioFileName);
                        // Setting Icon to Dialog
                        alertDialog.setIcon(R.drawable.tick);

                        // Setting Positive "Ok" Button
                        alertDialog.setPositiveButton(
                                "Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {

                                        Intent i = new Intent(ctx, MyVideo.class);
                                        // commit writes the preference synchronously, before
                                        // MyVideo is started and this screen finishes.
                                        editor = getSharedPreferences(MY_PREFS_NAME,
                                                MODE_PRIVATE)
                                                        .edit();
                                        editor.putString("name", "ark");
                                        editor.commit();
                                        startActivity(i);
                                        finish();
                                    }
                                });

                        // Setting Negative "Rate App" Button
                        alertDialog.setNegativeButton(
                                "Rate App", new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {

                                        // Opens the store page for this app's own package name
                                        // through an ACTION_VIEW intent.
                                        startActivity(new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id="
                                                        + getPackageName())));
                                    }
                                });

                        // Showing Alert Dialog
                        alertDialog.show();

                    }
                }
            });
        }

    }
}
