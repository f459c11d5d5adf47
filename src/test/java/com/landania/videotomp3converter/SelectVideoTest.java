/*
 * A content provider registered under the MediaStore authority answers Select_Video's query with
 * two fixed rows and records the sort order it was given. The main test checks row texts and
 * formats, what a tapped row starts and stores in Global, and where back leads; a second test
 * covers the size formatter on its own.
 */
package com.landania.videotomp3converter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SelectVideoTest {

    /** The media provider a device has: it answers the test's videos and has no thumbnails. */
    public static class Videos extends ContentProvider {
        /**
         * Static so the test can read what the activity asked for; each query overwrites it.
         */
        static String sortOrder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            Videos.sortOrder = sortOrder;
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION });
            // MatrixCursor returns rows in insertion order whatever sortOrder says, so they are
            // placed as _id DESC would order them, with id 2 first. 1572864 bytes shows as 1.5 MB
            // and 83500 ms as 01:23.
            cursor.addRow(new Object[] { "/sdcard/DCIM/new.mp4", 2, "new.mp4", "1572864", 83500 });
            cursor.addRow(new Object[] { "/sdcard/DCIM/old.mp4", 1, "old.mp4", "2048", 5000 });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        /**
         * The write methods change nothing and report that; the picker only queries.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void listsTheVideosAndOpensTheTappedOne() {
        // Registered before the activity is built, so the query made during setup reaches this
        // provider.
        Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Select_Video picker = Robolectric.buildActivity(Select_Video.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text keeps its leading space; the comparison is exact.
        assertEquals(" _id DESC", Videos.sortOrder);
        ListView list = picker.findViewById(R.id.VideogridViewlist);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("old.mp4", ((TextView) adapter.getView(1, null, list).findViewById(R.id.tv_title_video))
                .getText().toString());
        View row = adapter.getView(0, null, list);
        assertEquals("new.mp4", ((TextView) row.findViewById(R.id.tv_title_video)).getText().toString());
        assertEquals("1.5 MB", ((TextView) row.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("01:23", ((TextView) row.findViewById(R.id.tv_vedio_duration)).getText().toString());

        row.performClick();
        Intent opened = shadowOf(picker).getNextStartedActivity();
        assertEquals(ViewVideo.class.getName(), opened.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/new.mp4", opened.getStringExtra("videopath"));
        // A tap passes the path both as the intent extra and through the static Global field.
        assertEquals("/sdcard/DCIM/new.mp4", Global.video_filepath);

        // Back from the picker starts the home screen explicitly.
        picker.onBackPressed();
        assertEquals(Start_Activity.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fileSizeScalesByPowersOf1024() {
        // Zero gets no unit, whole results drop the decimal, and each step divides by 1024:
        // 1572864 / 1024 = 1536 KB, then / 1024 = 1.5 MB.
        assertEquals("0", VideoCursorAdapter.getFileSize(0));
        assertEquals("512 B", VideoCursorAdapter.getFileSize(512));
        assertEquals("2 KB", VideoCursorAdapter.getFileSize(2048));
        assertEquals("1.5 MB", VideoCursorAdapter.getFileSize(1572864));
    }
}
