/*
 * Opens ThirdVersionEditActivity on a generated two-colour photo and checks its edit screen: the
 * fitted image, the circle buttons and menu toggle, the sticker badge fed by a loopback store
 * server, the confirm dialog before leaving, and the path from picking another photo through
 * cropping to a fresh editor. Creating, opening and settling go through EditorFixture, while
 * assertPhoto samples the shown image at two points and compares colours per channel with a
 * tolerance. Tests that launch other screens read the recorded intent from the activity's shadow,
 * build the target activity from it and hand its result back with receiveResult.
 */
package com.nordetix.fontphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.finnalwin.fontlab.R;
import com.nordetix.filtereditor.activity.ImageCropActivity;
import com.nordetix.filtereditor.crop.view.CropImageView;
import com.nordetix.fontphoto.util.UrlUtil;
import com.nordetix.gallery.activity.LocalImagesPickActivity;
import com.nordetix.sticker.activity.FontStoreActivity;
import com.nordetix.sticker.task.LoadStickerStoreDataTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class ThirdVersionEditActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void mount() {
		// Every test writes its photo under storage, so the state is reported as mounted before
		// each one.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Wraps EditorFixture.photo with this test's temporary folder; left and right are the colours
	 * assertPhoto later expects at seen[0] and seen[1].
	 */
	private Uri photo(String name, int left, int right) throws Exception {
		return EditorFixture.photo(tmp, name, left, right);
	}

	private static ThirdVersionEditActivity open(Uri uri) {
		return EditorFixture.open(uri);
	}

	private static void settle() {
		EditorFixture.settle();
	}

	/**
	 * Each RGB channel must differ by less than 40, alpha being ignored; for example 0xFF0000
	 * against 0xE81010 differs by 23, 16 and 16 and passes.
	 */
	private static boolean near(int expected, int actual) {
		return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
	}

	private static void assertPhoto(Activity activity, int left, int right) {
		// seen[0] is the sample expected to show the left colour and seen[1] the right one.
		int[] seen = EditorFixture.seen(activity, 0.5f, 0.3f, 0.7f);
		// The sampled colour in hex is the failure message, so a wrong colour is visible in the
		// report.
		assertTrue(Integer.toHexString(seen[0]), near(left, seen[0]));
		assertTrue(Integer.toHexString(seen[1]), near(right, seen[1]));
	}

	/**
	 * Asserts that the latest dialog is showing and carries the unsaved-image message, then
	 * returns it so the caller can tap btn_n to stay or btn_p to go on.
	 */
	private static Dialog leaveDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ft_edit_dialog_image_save_msg),
				((TextView) dialog.findViewById(R.id.message)).getText().toString());
		return dialog;
	}

	@Test
	public void opensWithThePhotoFittedAndTheCircleButtons() throws Exception {
		ThirdVersionEditActivity activity = open(photo("a.jpg", Color.RED, Color.BLUE));
		assertFalse(activity.isFinishing());
		assertPhoto(activity, Color.RED, Color.BLUE);
		for (int id : new int[]{R.id.btn_text, R.id.btn_edit, R.id.btn_sticker}) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
	}

	@Test
	public void menuButtonHidesAndShowsTheCircleButtons() throws Exception {
		ThirdVersionEditActivity activity = open(photo("a.jpg", Color.RED, Color.BLUE));
		// The first click hides the circle buttons and the second brings them back; settle() runs
		// before each visibility check.
		activity.findViewById(R.id.btn_menu).performClick();
		settle();
		assertEquals(View.GONE, activity.findViewById(R.id.btn_edit).getVisibility());
		activity.findViewById(R.id.btn_menu).performClick();
		settle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_edit).getVisibility());
	}

	@Test
	public void stickerButtonsBadgeShowsANewPackUntilTheStoreIsSeen() throws Exception {
		// Serves the checked-in store data on a random port; setProperty returns the earlier value
		// so finally can restore it.
		HttpServer server = StoreServer.start(0, new File("stubs/server/data"));
		String setting = System.setProperty(UrlUtil.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			ThirdVersionEditActivity activity = open(photo("a.jpg", Color.RED, Color.BLUE));
			// The badge is the second child of the sticker button's layout.
			View badge = ((ViewGroup) activity.findViewById(R.id.btn_sticker)).getChildAt(1);
			// Polls up to 100 times 50 ms for the badge, idling the main looper so the result of
			// the store check reaches the view.
			for (int i = 0; i < 100 && badge.getVisibility() != View.VISIBLE; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(View.VISIBLE, badge.getVisibility());

			activity.findViewById(R.id.btn_sticker).performClick();
			// The sticker button starts the store for a result, and its recorded intent is used to
			// build that store.
			Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
			FontStoreActivity store = Robolectric.buildActivity(FontStoreActivity.class, intent).setup().get();
			// Waits for the store's data load to end before leaving it, so the store has fetched
			// its packs before back is pressed.
			for (int i = 0; i < 100 && LoadStickerStoreDataTask.getInstance(store, 0).isLoading(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			store.onBackPressed();
			// Handing the store's result back to the editor is what hides the badge.
			shadowOf(activity).receiveResult(intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
			settle();
			assertEquals(View.GONE, badge.getVisibility());
		} finally {
			System.setProperty(UrlUtil.SERVER_PROPERTY, setting);
			server.stop(0);
		}
	}

	@Test
	public void homeAndBackAskBeforeLeavingAnUnsavedPhoto() throws Exception {
		ThirdVersionEditActivity activity = open(photo("a.jpg", Color.RED, Color.BLUE));
		// Home and back raise the same dialog: btn_n dismisses it and keeps the editor, btn_p
		// finishes it.
		activity.findViewById(R.id.home).performClick();
		Dialog dialog = leaveDialog();
		dialog.findViewById(R.id.btn_n).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		leaveDialog().findViewById(R.id.btn_p).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anotherPhotoIsCroppedAndOpensANewEditor() throws Exception {
		ThirdVersionEditActivity activity = open(photo("a.jpg", Color.RED, Color.BLUE));
		// The pick-image button becomes visible only after the save button is tapped.
		activity.findViewById(R.id.save_image).performClick();
		settle();
		View pick = activity.findViewById(R.id.ib_pic_image);
		assertEquals(View.VISIBLE, pick.getVisibility());
		pick.performClick();
		leaveDialog().findViewById(R.id.btn_p).performClick();

		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(LocalImagesPickActivity.class.getName(), picker.getComponent().getClassName());
		// The picker is asked for a single image, carried in the intent's type.
		assertEquals("single", picker.getType());
		Uri second = photo("b.jpg", Color.GREEN, Color.YELLOW);
		// Returning the second photo finishes this editor and starts the crop screen with that uri
		// in EXTRA_STREAM.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(second));
		assertTrue(activity.isFinishing());

		Intent crop = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(second, crop.getParcelableExtra(Intent.EXTRA_STREAM));
		final ImageCropActivity cropActivity = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
		// Confirming needs a loaded image, so this waits up to 500 times 10 ms for a non-empty
		// crop rectangle.
		for (int i = 0; i < 500 && ((CropImageView) cropActivity.findViewById(R.id.civ_image)).getActualCropRect().isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		cropActivity.findViewById(R.id.ib_confirm).performClick();
		for (int i = 0; i < 500 && !cropActivity.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// The crop screen starts a fresh editor with the cropped image under the "uri" extra,
		// which must show the second photo's colours.
		Intent editor = shadowOf(cropActivity).getNextStartedActivity();
		assertEquals(ThirdVersionEditActivity.class.getName(), editor.getComponent().getClassName());
		assertPhoto(open((Uri) editor.getParcelableExtra("uri")), Color.GREEN, Color.YELLOW);
	}
}
