/*
 * Binds a list of VideoData and a parallel list of thumbnails to rows showing thumbnail, name,
 * formatted size and duration. Each tap stores the video's name and path in Global and opens
 * ViewVideo with the path, the row position and isfrommain set to false.
 */
package com.landania.videotomp3converter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class VideoCursorAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<VideoData> videoList = new ArrayList<VideoData>();
	ArrayList<Bitmap> bmp = new ArrayList<Bitmap>();
private LayoutInflater infalter;
	int layout;
	public VideoCursorAdapter(Context context, ArrayList<VideoData> videoList,
			int layout, ArrayList<Bitmap> bmp) {
		mContext = context;
		// bmp is held as the caller's list while videoList is copied below; getView reads both at
		// the same position, so they must match in length and order.
		this.bmp = bmp;
		this.layout = layout;
		infalter = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.videoList.addAll(videoList);
		Log.d("videosize", "" + this.videoList.size());
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a new row for every call rather than reusing convertView.
		View view = infalter.inflate(R.layout.select_video_row, null);
		ViewHolder holder = new ViewHolder();
		holder.ivVideoThumb = (ImageView) view.findViewById(R.id.image_preview);
		holder.tvVideoName = (TextView) view.findViewById(R.id.tv_title_video);
		holder.tvvediosize = (TextView) view.findViewById(R.id.tv_size);
		holder.tvvedioduration = (TextView) view
				.findViewById(R.id.tv_vedio_duration);
		view.setTag(holder);
		holder.ivVideoThumb.setImageBitmap(bmp.get(position));
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// video click event here
				Intent share_video_activity = new Intent(mContext,
						ViewVideo.class);
				share_video_activity.putExtra("videopath",
						videoList.get(position).videoPath);
				Global.video_name = videoList.get(position).videoName;
				Global.video_filepath = videoList.get(position).videoPath;
				share_video_activity.putExtra("position", position);
				share_video_activity.putExtra("isfrommain", false);
				mContext.startActivity(share_video_activity);
			}
		});
		holder.tvVideoName.setText(videoList.get(position).videoName);
		// The size text must parse as a long, since it comes straight from the MediaStore SIZE
		// column.
		long file_size = Long.parseLong(videoList.get(position).size);
		holder.tvvediosize.setText("" + getFileSize(file_size));
		holder.tvvedioduration.setText(videoList.get(position).Duration);
		return view;
	}

	/**
	 * Removes only from videoList, leaving bmp unchanged, then refreshes the attached view.
	 */
	public void removeItem(int position) {
		videoList.remove(position);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView ivVideoThumb;
		TextView tvVideoName, tvvediosize, tvvedioduration;
	}

	/**
	 * Picks the unit as floor(log base 1024 of size): 1,572,864 gives log10 about 6.197 over
	 * 3.010, about 2.06, so 2, and 1,572,864 / 1024^2 = 1.5, giving "1.5 MB"; 500 gives group 0,
	 * "500 B".
	 */
	public static String getFileSize(long size) {
		// Returns before log10, which is undefined for zero and negative sizes.
		if (size <= 0)
			return "0";
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size
				/ Math.pow(1024, digitGroups))
				+ " " + units[digitGroups];
	}
}
