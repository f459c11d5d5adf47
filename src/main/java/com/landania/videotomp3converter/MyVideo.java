/*
 * Shows a grid of the files whose names start with myaudio in the app's output folder on external
 * storage. onCreate loads a banner ad when a network is connected, and also an interstitial that
 * shows itself as soon as it loads if the saved name preference is "ark". It starts LoadVedio only
 * if the folder exists. LoadVedio scans the folder off the main thread, fills flLst and
 * Global.array with names and full paths in the same order, and then binds AlbumAdapter. Tapping a
 * row stores the path and index in Global and opens VideoPlay; both back paths return to
 * Start_Activity.
 */
package com.landania.videotomp3converter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyVideo extends Activity {

	public static final String MY_PREFS_NAME = "MyPrefsFile";
	Context ctx;
	SharedPreferences.Editor editor;
	String name;
	InterstitialAd mInterstitialAd;
	private AdView mAdView;
	private List<String> fileNameList;
	private File file;
	GridView grid_video;
	TextView backheader;
	Button b_back;
	ProgressDialog pDialog;
	List<String> flLst;
	public Boolean yourBool;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myvideoxml);
		ctx = this;
		SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME,
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		// With the default "No name defined", the interstitial auto-show below is skipped; it runs
		// only when something has stored "ark" under this key.
		name = prefs.getString("name", "No name defined");
		if (isNetworkAvailable()) {
			mAdView = (AdView) findViewById(R.id.adView);

			AdRequest adRequest = new AdRequest.Builder().build();

			mAdView.loadAd(adRequest);

			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
			mInterstitialAd.loadAd(adRequest);
			if(name.equals("ark")){
				mInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						showInterstitial();
					}
				});
				// commit writes synchronously, so the next onCreate reads "xcxc" and does not
				// auto-show the interstitial again.
				editor.putString("name", "xcxc");
				editor.commit();
			}
		}
		grid_video = (GridView) findViewById(R.id.VideogridView);
		backheader = (TextView) findViewById(R.id.tvVideolistname2);
		backheader.setText("My Album");
		b_back = (Button) findViewById(R.id.btnBack);
		b_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ctx, Start_Activity.class);
				// Finishing before starting Start_Activity keeps this screen off the back stack.
				finish();
				startActivity(intent);

			}
		});
		// If the folder is missing, only a toast appears and the grid gets no adapter at all.
		File conv = new File(Environment.getExternalStorageDirectory()
				+ "/Video To Mp3 Conveter");
		if (conv.exists() && conv.isDirectory()) {
			new LoadVedio().execute();
		} else {
			Toast.makeText(getApplicationContext(), "No Videos Found",
					Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * True only when there is an active network that reports connected; offline, mAdView and
	 * mInterstitialAd stay null, and showInterstitial is reachable only through the listener set
	 * inside that online branch.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	/**
	 * Requires file to be assigned first, which LoadVedio.doInBackground does just before calling
	 * this. flLst is replaced with a new list on every call.
	 */
	private List<String> getFileListfromSDCard() {
		String state = Environment.getExternalStorageState();
		flLst = new ArrayList<String>();
		// check the external is available for the read write
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// check the existence of the file location
			if (file.isDirectory()) {
				File[] flList = file.listFiles();
				// get the number of files
				int numOfFiles = flList.length;
				// Global.array is cleared only when storage is mounted and the folder is a
				// directory; otherwise it keeps its previous entries.
				Global.array.clear();
				// read the files name
				for (int i = 0; i < numOfFiles; i++) {
					File sFile = flList[i];
					// The filter keeps listFiles order without sorting, so index i of flLst and
					// index i of Global.array always name the same file.
					if (sFile.getName().startsWith("myaudio")) {
						flLst.add(sFile.getName());
						Global.array.add(Environment.getExternalStorageDirectory()
								+ "/Video To Mp3 Conveter/"+ sFile.getName());
					}

				}
			}
		}
		return flLst;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(ctx, Start_Activity.class);
		finish();
		startActivity(intent);
	}
	/**
	 * Shows one name per cell from the list it is given; taps rebuild the file's full path and
	 * hand it to VideoPlay through Global.
	 */
	class AlbumAdapter extends BaseAdapter {
		Context mContext;
		List<String> name = new ArrayList<String>();
		private LayoutInflater infalter;
		public AlbumAdapter(Activity act, List<String> names) 
		{
			mContext = act;
			this.name = names;

			infalter = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return name.size();
		}

		@Override
		public Object getItem(int position) {
			return name.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a new row for every call instead of reusing convertView.
			View view = infalter.inflate(R.layout.myvideolistfile, null);
			ViewHolder holder = new ViewHolder();
			holder.tvVideoName = (TextView) view.findViewById(R.id.file_name);
			view.setTag(holder);
			holder.tvVideoName.setText(name.get(position));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// video click event here
					Intent share_video_activity = new Intent(mContext,
							VideoPlay.class);
					// Rebuilds the same full path that getFileListfromSDCard stored in
					// Global.array at this index.
					String out_filepreview_name=Environment.getExternalStorageDirectory() + "/Video To Mp3 Conveter/"+name.get(position);
					Global.stopsongstopfinal=0;
					Global.output_filepreview_name=out_filepreview_name;
					// The position doubles as an index into Global.array, which matches because
					// both lists were filled in the same loop.
					Global.videofileint=position;
					finish();
					mContext.startActivity(share_video_activity);
				}
			});

			return view;
		}

		private class ViewHolder {
			TextView tvVideoName;
		}
	}

	/**
	 * Runs the folder scan on a worker thread behind a non-cancelable progress dialog, then builds
	 * the adapter on the main thread.
	 */
	class LoadVedio extends AsyncTask<String, String, Boolean> {
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ctx);
			pDialog.setMessage("Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected Boolean doInBackground(String... params) {

			// Must be set before getFileListfromSDCard, which reads file.
			file = new File(Environment.getExternalStorageDirectory()
					+ "/Video To Mp3 Conveter/");
			fileNameList = getFileListfromSDCard();
			// The result is ignored; onPostExecute reads flLst directly.
			return null;
		}

		protected void onPostExecute(Boolean result) {
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// flLst is the same list object that was returned into fileNameList.
			AlbumAdapter adapter = new AlbumAdapter(MyVideo.this ,flLst);
			grid_video.setAdapter(adapter);
		}
	}

	private void showInterstitial() {
		// The listener only fires once loading finishes, and this check also guards any other
		// call.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}
}
