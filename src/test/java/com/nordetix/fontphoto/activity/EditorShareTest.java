/*
 * Robolectric tests of the editor's share screen. They cover saving the edited photo into the
 * media album, the square-output option, share intents to installed apps, a repeated save, and the
 * toasts shown when an app is missing. Before each test the editor opens on a fresh two-colour
 * photo through EditorFixture. The click helper runs posted work after every press. save() polls
 * for the background save's toast, and album() reads the saved rows back from MediaStore.
 */
package com.nordetix.fontphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.finnalwin.fontlab.R;
import com.nordetix.text.activity.TextEditActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorShareTest {

	/**
	 * Holds the generated photo; a new folder is made for each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Replaced before each test by open(), so no test sees another's editor.
	 */
	private ThirdVersionEditActivity activity;

	/** Opens the editor on an 800x600 photo, red on the left and blue on the right, as MainActivity.showMain does. */
	@Before
	public void open() throws Exception {
		// The first colour fills the left half and the second the right half, which lets pixel
		// checks tell the sides apart.
		activity = EditorFixture.open(EditorFixture.photo(tmp, "a.jpg", Color.RED, Color.BLUE));
	}

	private static void settle() {
		EditorFixture.settle();
	}

	/**
	 * Settling after the click runs the work the click posted, so assertions see its effects.
	 */
	private void click(int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	/** Opens the share screen and presses Save, waiting for the toast of the background save. */
	private void save() throws Exception {
		click(R.id.save_image);
		// Clears earlier toasts so the poll below ends only on a toast raised by this save.
		ShadowToast.reset();
		click(R.id.iv_save);
		// The save runs off the main thread, so this waits up to 500 × 10 ms, about five seconds,
		// settling each round so the posted toast can appear.
		for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			settle();
		}
		assertEquals(activity.getString(R.string.ft_share_image_have_saved), ShadowToast.getTextOfLatestToast());
	}

	/** The paths of the album's media rows. */
	private static List<String> album() {
		List<String> paths = new ArrayList<String>();
		// The projection fixes the column order: index 0 is the file path and index 1 the MIME
		// type.
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE}, null, null, null);
		while (cursor.moveToNext()) {
			// Every row must be a JPEG, not only the first.
			assertEquals("image/jpeg", cursor.getString(1));
			paths.add(cursor.getString(0));
		}
		cursor.close();
		return paths;
	}

	/** The one saved photo, which lies in the pictures folder. */
	private static Bitmap saved() {
		List<String> album = album();
		// Expects exactly one album row, so any test using saved() also shows that no second image
		// was written.
		assertEquals(1, album.size());
		File file = new File(album.get(0));
		// The file must sit directly in the public Pictures folder, not in a subfolder.
		assertEquals(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES), file.getParentFile());
		return BitmapFactory.decodeFile(file.getPath());
	}

	private static void assertNear(int expected, int actual) {
		// Each channel may differ by at most 39, which leaves room for JPEG loss; the failure
		// message is the actual colour in hex.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 40 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
	}

	private void installed(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Makes the shadow package manager report the app as installed, which the share buttons
		// check.
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	@Test
	public void savesThePhotoWithATextStickerIntoTheAlbum() throws Exception {
		// Starts the text screen, then answers it by hand instead of running it.
		click(R.id.btn_text);
		Intent textEdit = shadowOf(activity).getNextStartedActivity();
		assertEquals(TextEditActivity.class.getName(), textEdit.getComponent().getClassName());
		TextEditActivity.TextStickerInfo info = new TextEditActivity.TextStickerInfo();
		info.text = "W";
		info.textColor = Color.GREEN;
		info.background = Color.GREEN;
		// Green text on a green background makes the sticker's area solid green in the output.
		shadowOf(activity).receiveResult(textEdit, Activity.RESULT_OK,
				new Intent().putExtra(TextEditActivity.RESULT_KEY_TEXT_STICKER_INFO, info));
		settle();
		// Confirming closes the text tools before the share screen is opened.
		click(R.id.iv_text_confirm);
		save();
		Bitmap saved = saved();
		// The 800×600 photo is saved 1080 wide, so its height is 600 × 1080 / 800 = 810.
		assertEquals(1080, saved.getWidth());
		assertEquals(810, saved.getHeight());
		// y = 405 is mid-height; x = 50 falls in the red left half and x = 1030 in the blue right
		// half.
		assertNear(Color.RED, saved.getPixel(50, 405));
		assertNear(Color.BLUE, saved.getPixel(1030, 405));
		// the first text sticker is placed a quarter of the photo right and up from the centre
		assertNear(Color.GREEN, saved.getPixel(810, 203));
	}

	@Test
	public void squareOptionMakesPreviewAndOutputSquare() throws Exception {
		click(R.id.save_image);
		View jl = activity.findViewById(R.id.jl);
		// Opening the share screen already squares the preview frame; the checkbox below governs
		// the saved file.
		assertEquals(jl.getWidth(), jl.getHeight());
		click(R.id.cb_squar);
		save();
		Bitmap saved = saved();
		// With the square option the output is 2048 × 2048.
		assertEquals(2048, saved.getWidth());
		assertEquals(2048, saved.getHeight());
		// A 4:3 photo spanning 2048 px is 1536 high, leaving 256 px bands, so y = 100 falls in the
		// white band above it.
		assertNear(Color.WHITE, saved.getPixel(1024, 100));
		assertNear(Color.RED, saved.getPixel(100, 1024));
		assertNear(Color.BLUE, saved.getPixel(1948, 1024));
	}

	@Test
	public void sharesTheSavedImageToInstagramAnotherAppAndMore() throws Exception {
		// Installs both target apps so neither button stops with a "not installed" toast.
		installed("com.instagram.android");
		installed("com.facebook.katana");
		click(R.id.save_image);
		click(R.id.iv_share_instagram);
		click(R.id.iv_share_other);
		click(R.id.iv_share_more);
		// No Save press comes first, so the single album row read here reaches the album through
		// opening the share screen and the share clicks.
		String saved = album().get(0);
		// Three send intents are expected, taken in the order the shadow returns them: one with no
		// target package, then Facebook's, then Instagram's.
		for (String pkg : new String[]{null, "com.facebook.katana", "com.instagram.android"}) {
			Intent send = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(pkg, send.getPackage());
			// Resolves the shared content Uri back through the resolver, showing each share points
			// at the same saved file.
			Cursor row = activity.getContentResolver().query((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM),
					new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			assertTrue(row.moveToFirst());
			assertEquals(saved, row.getString(0));
			row.close();
		}
		// Sharing three times writes no extra album rows.
		assertEquals(1, album().size());
	}

	@Test
	public void secondSaveWritesNothingNewAndLeavingNoLongerAsks() throws Exception {
		save();
		ShadowToast.reset();
		// The toast comes at once, without polling, because nothing new is written on the second
		// press.
		click(R.id.iv_save);
		assertEquals(activity.getString(R.string.ft_share_image_have_saved), ShadowToast.getTextOfLatestToast());
		assertEquals(1, album().size());
		// Checks the folder itself as well as the album, so no stray file is left beside the first
		// save.
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).list().length);

		// Back leaves the share screen and returns to the editor, whose menu button shows again.
		activity.onBackPressed();
		settle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_menu).getVisibility());
		// Home after a save closes the editor without a confirmation dialog.
		click(R.id.home);
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void missingAppsAreToldInAToast() throws Exception {
		// No packages are installed in this test, so both buttons should fall back to toasts.
		click(R.id.save_image);
		click(R.id.iv_share_instagram);
		assertEquals(activity.getString(R.string.ft_share_not_install_instagram), ShadowToast.getTextOfLatestToast());
		click(R.id.iv_share_other);
		// This message is a fixed string, not a string resource.
		assertEquals("Facebook is not installed", ShadowToast.getTextOfLatestToast());
		// Neither button started any activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
