/*
 * Static helpers that read one column of the cursor's current row by name; getColumnIndexOrThrow
 * throws IllegalArgumentException when the column is absent, and getTime passes the int value to
 * TimeUtils.toFormattedTime.
 */
package com.landania.videotomp3converter;

import android.database.Cursor;
import android.provider.MediaStore;

public class ContentUtill {
	public static int getInt(Cursor cursor, String columnName) {
		return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
	}

	/**
	 * Always reads the MediaStore video _ID column, whatever else the caller wants, and returns it
	 * as decimal text so Select_Video can append it to a content URI.
	 */
	public static String getLong(Cursor cursor) {
		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
		long id = cursor.getLong(columnIndex);
		return String.valueOf(id);
	}

	public static String getTime(Cursor cursor, String columnName) {
		return TimeUtils.toFormattedTime(getInt(cursor, columnName));
	}

}
