/*
 * Plain holder for one video's display name, content Uri and file path; the five-argument
 * constructor also sets duration and size as text, while the three-argument form leaves them null.
 */
package com.landania.videotomp3converter;

import android.net.Uri;

public class VideoData {
	public String videoName; 
	public Uri VideoUri;
	public String videoPath,size,Duration; 
	public long videoId;
	public VideoData(String videoName,Uri videoUri,String videoPath){
		this.videoName=videoName;
		this.VideoUri=videoUri;
		this.videoPath=videoPath;
	}
	public VideoData(String videoName,Uri videoUri,String videoPath,String duration,String size){
		this.videoName=videoName;
		this.VideoUri=videoUri;
		this.videoPath=videoPath;
		this.Duration=duration;
		this.size=size;
	}
}
