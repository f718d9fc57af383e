/*
 * Runs LocalImagesPickActivity against a provider registered under MediaStore.AUTHORITY whose
 * query answers ids 7 and 3, in that order, and whose openFile serves the file named after the
 * requested id from the cache directory. The tap test checks that the grid holds both rows, that
 * the query asked for date_added DESC, and that tapping position 1 returns the uri for id 3 with
 * readable bytes; the back test checks for a canceled result.
 */
package com.nordetix.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.GridView;

import com.finnalwin.fontlab.R;
import com.nordetix.gallery.activity.LocalImagesPickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class LocalImagesPickActivityTest {

	/** Stands in for the media store: images 7 (newer) and 3, each a file named after its id. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Static so the provider instance Robolectric creates can read it; setUp assigns it before
		 * registering the provider.
		 */
		public static File dir;
		/**
		 * Holds the sort order of the latest query so the test can assert what the activity asked
		 * for.
		 */
		static String sortOrder;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Projection, selection and arguments are ignored; rows always come back as 7 then 3,
			// so grid position 1 is id 3.
			MediaProvider.sortOrder = sortOrder;
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
			cursor.addRow(new Object[]{7L});
			cursor.addRow(new Object[]{3L});
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The last path segment is the id, so media/3 opens the file named 3 read-only.
			return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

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

	@Before
	public void setUp() throws IOException {
		MediaProvider.dir = RuntimeEnvironment.getApplication().getCacheDir();
		for (String id : new String[]{"7", "3"}) {
			FileOutputStream out = new FileOutputStream(new File(MediaProvider.dir, id));
			// Each file holds "image " plus its id, seven bytes, which fits the 16-byte buffer the
			// tap test reads into.
			out.write(("image " + id).getBytes());
			out.close();
		}
		// Registered after the files and dir exist, so the first query and openFile find them.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	@Test
	public void tapReturnsTheImageUri() throws IOException {
		Activity activity = Robolectric.buildActivity(LocalImagesPickActivity.class).setup().get();
		// Idling lets the image query's results reach the grid before its count is read.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) activity.findViewById(R.id.gv_images);
		assertEquals(2, grid.getCount());
		assertEquals("date_added DESC", MediaProvider.sortOrder);
		grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Uri uri = shadowOf(activity).getResultIntent().getData();
		// The returned uri is the external images content uri with the tapped row's id appended.
		assertEquals(Uri.parse("content://media/external/images/media/3"), uri);
		InputStream in = activity.getContentResolver().openInputStream(uri);
		byte[] bytes = new byte[16];
		assertEquals("image 3", new String(bytes, 0, in.read(bytes)));
		in.close();
	}

	@Test
	public void backCancels() {
		Activity activity = Robolectric.buildActivity(LocalImagesPickActivity.class).setup().get();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
