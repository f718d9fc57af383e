/*
 * Follows a photo from the home screen to the editor: MainActivity.album starts the image picker,
 * a grid tap makes the pick, its result makes MainActivity start ImageCropActivity with request
 * code 1000, and the crop's result makes it start ThirdVersionEditActivity on the cropped JPEG.
 * Each hand-off is simulated by building the started activity from the recorded intent and feeding
 * its result back through receiveResult. LocalImagesPickActivityTest.MediaProvider is registered
 * under MediaStore's authority, with its dir set to the cache directory, where a 400x300 JPEG
 * named 3 is written.
 */
package com.nordetix.fontphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.finnalwin.fontlab.R;
import com.nordetix.filtereditor.activity.ImageCropActivity;
import com.nordetix.filtereditor.crop.view.CropImageView;
import com.nordetix.fontphoto.activity.MainActivity;
import com.nordetix.fontphoto.util.SharedPreferencesUtil;
import com.nordetix.gallery.LocalImagesPickActivityTest;
import com.nordetix.gallery.activity.LocalImagesPickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PickAndCropPathTest {

	private static void waitUntil(Callable<Boolean> done) throws Exception {
		// Up to 1000 polls 10 ms apart, about 10 s, idling the main looper; it returns quietly on
		// timeout, so the next assertion reports the failure.
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void albumPickCropAndConfirmOpenTheEditorOnTheCroppedJpeg() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// no font update request to the server
		SharedPreferencesUtil.setLong(RuntimeEnvironment.getApplication(), "font_update", "last_request_time",
				System.currentTimeMillis());
		LocalImagesPickActivityTest.MediaProvider.dir = RuntimeEnvironment.getApplication().getCacheDir();
		Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(new File(LocalImagesPickActivityTest.MediaProvider.dir, "3"));
		image.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Robolectric.setupContentProvider(LocalImagesPickActivityTest.MediaProvider.class, MediaStore.AUTHORITY);

		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ShadowActivity home = shadowOf(main);
		main.album(null);
		// The picker is started asynchronously, so the test waits until a for-result intent can be
		// peeked, then takes it.
		waitUntil(() -> home.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult pick = home.getNextStartedActivityForResult();
		assertEquals(LocalImagesPickActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals("single", pick.intent.getType());

		Activity picker = Robolectric.buildActivity(LocalImagesPickActivity.class, pick.intent).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gv_images);
		// Taps grid position 1 with the child view and item id at that position; the picker's
		// result code and intent then go back to MainActivity.
		grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
		home.receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		// Receiving the pick makes MainActivity start the crop for result with code 1000.
		ShadowActivity.IntentForResult crop = home.getNextStartedActivityForResult();
		assertEquals(1000, crop.requestCode);
		final ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
		waitUntil(() -> !((CropImageView) cropper.findViewById(R.id.civ_image)).getActualCropRect().isEmpty());
		// 3:4 on 400x300 keeps the full height, 300, and 300*3/4 = 225 in width, the 225x300
		// checked at the end.
		cropper.findViewById(R.id.bt_ratio_3_4).performClick();
		cropper.findViewById(R.id.ib_confirm).performClick();
		waitUntil(cropper::isFinishing);
		// Feeding the crop result back makes MainActivity start the editor with the cropped file's
		// URI in extra uri.
		home.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

		Intent editor = home.getNextStartedActivity();
		assertEquals("com.nordetix.fontphoto.activity.ThirdVersionEditActivity", editor.getComponent().getClassName());
		Uri uri = editor.getParcelableExtra("uri");
		assertNotNull(uri);
		Bitmap cropped = BitmapFactory.decodeFile(uri.getPath());
		assertEquals("225x300", cropped.getWidth() + "x" + cropped.getHeight());
	}
}
