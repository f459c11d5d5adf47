/*
 * Lists every video in the MediaStore external collection, newest _id first, with a micro
 * thumbnail, name, size and duration. LoadVedio queries on a background thread, building videoList
 * and bmp in parallel so index i in each refers to the same video, and then binds both through
 * VideoCursorAdapter. The banner ad loads only when a connected network is found. The on-screen
 * back button just finishes, while the system back key also opens Start_Activity.
 */
package com.landania.videotomp3converter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class Select_Video extends Activity {
	ImageLoader imgLoader;
	ListView grid_video;
	Context ctx;
	private AdView mAdView;
	ProgressDialog pDialog;
	Button b_back;
	LinearLayout lv_main;
	/**
	 * LoadVedio appends to this list without clearing it, and VideoCursorAdapter copies it when
	 * built.
	 */
	ArrayList<VideoData> videoList = new ArrayList<VideoData>();
	Cursor videoCursor;
	ArrayList<Bitmap> bmp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ctx = Select_Video.this;
		grid_video = (ListView) findViewById(R.id.VideogridViewlist);
		b_back = (Button) findViewById(R.id.btnBack);
		lv_main = (LinearLayout) findViewById(R.id.lv_main_back);
		b_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		if (isNetworkAvailable()) {
			mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
		new LoadVedio().execute();
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imgLoader != null) {
			imgLoader.clearDiscCache();
			imgLoader.clearMemoryCache();
		}
	}

	@Override
	public void onBackPressed() {
		// Finishing before starting Start_Activity keeps this screen off the back stack.
		finish();
		Intent start_activity = new Intent(Select_Video.this, Start_Activity.class);
		startActivity(start_activity);
	}

	class LoadVedio extends AsyncTask<String, String, Boolean> {
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ctx);
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		protected Boolean doInBackground(String... args) {
			bmp = new ArrayList<Bitmap>();
			// Columns to read for each video
			String[] proj = { MediaStore.Video.Media.DATA,
					MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DISPLAY_NAME,
					MediaStore.Video.Media.SIZE,
					MediaStore.Video.Media.DURATION
			};
			// managedQuery ties the cursor's lifecycle to this activity; " _id DESC" puts the most
			// recently added media rows first.
			videoCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null, " _id DESC");
			// If Cursor is not null we decode it
			if (videoCursor != null) {
				// The loop runs getCount times and advances with moveToNext at its end, so an
				// empty result gives zero iterations and two empty lists.
				videoCursor.moveToFirst();
				for (int i = 0; i < videoCursor.getCount(); i++) {
					// Appends the row id as a path segment, so an _ID of 42 gives the collection
					// URI followed by /42.
					Uri uri = Uri.withAppendedPath(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							ContentUtill.getLong(videoCursor));
					Bitmap bit = null;
					// If thumbnail lookup throws, bmp gets null for this video, so bmp stays in step
					// with videoList.
					try {
						// The _ID is read as an int and widened to the long id that getThumbnail
						// expects.
						bit = MediaStore.Video.Thumbnails.getThumbnail(
								ctx.getContentResolver(),
								ContentUtill.getInt(videoCursor, MediaStore.Video.Media._ID),
								MediaStore.Video.Thumbnails.MICRO_KIND,
								new BitmapFactory.Options());
					} catch (Exception e) {
						e.printStackTrace();
					}
					bmp.add(bit);

					String filename = videoCursor.getString(
							videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
					String data = videoCursor.getString(
							videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
					// Duration is read as an int and formatted into display text before it is
					// stored.
					String duration = ContentUtill.getTime(videoCursor, MediaStore.Video.Media.DURATION);
					// Size stays as text here; VideoCursorAdapter later parses it with
					// Long.parseLong.
					String size = videoCursor.getString(
							videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE));
					VideoData objVideo = new VideoData(filename, uri, data, duration, size);
					videoList.add(objVideo);
					videoCursor.moveToNext();
				}
			}
			return null;
		}

		protected void onPostExecute(Boolean result) {
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// Passes bmp by reference alongside videoList, relying on the two lists having equal
			// length and order.
			VideoCursorAdapter adapter = new VideoCursorAdapter(ctx, videoList, 1, bmp);
			grid_video.setAdapter(adapter);
		}
	}
}
