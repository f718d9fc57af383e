/*
 * Drives ImageCropActivity under Robolectric on generated JPEGs and checks what it hands back: the
 * file URI result with its Size extra, the cropped bitmap's dimensions for chosen ratios, a
 * dragged free corner, EXIF rotation, the cancel paths, and the editor it starts when opened from
 * a share. jpeg writes a two-colour test image into a TemporaryFolder, start launches the activity
 * and waits until it has a crop rect or has finished, and confirm taps confirm, waits for
 * finishing and checks the result. waitUntil polls a condition while idling the main looper, since
 * decoding and saving complete asynchronously.
 */
package com.nordetix.filtereditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.finnalwin.fontlab.R;
import com.nordetix.filtereditor.activity.ImageCropActivity;
import com.nordetix.filtereditor.bean.Size;
import com.nordetix.filtereditor.crop.view.CropImageView;
import com.nordetix.filtereditor.prefs.ApplicationPerferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ImageCropActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A JPEG whose left half is red and right half blue, with the given EXIF orientation. */
	private Uri jpeg(int width, int height, int orientation) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Blue fills the whole bitmap, then red fills only the clip 0..width/2, so a 400-wide
		// image is red in x 0-199 and blue in x 200-399.
		canvas.drawColor(Color.BLUE);
		canvas.clipRect(0, 0, width / 2, height);
		canvas.drawColor(Color.RED);
		// TemporaryFolder.newFile fails if the name already exists, so jpeg can run only once per
		// test.
		File file = tmp.newFile("source.jpg");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		// A normal orientation writes no EXIF tag; any other is added after compression by
		// rewriting the file's attributes.
		if (orientation != ExifInterface.ORIENTATION_NORMAL) {
			ExifInterface exif = new ExifInterface(file.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
			exif.saveAttributes();
		}
		return Uri.fromFile(file);
	}

	static void waitUntil(Callable<Boolean> done) throws Exception {
		// Up to 1000 polls 10 ms apart, about 10 s, idling the main looper after each sleep; on
		// timeout it returns quietly and leaves failure to the caller's assertions.
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private ImageCropActivity start(Uri uri, boolean fromShare) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class)
				.putExtra(Intent.EXTRA_STREAM, uri);
		if (fromShare) {
			intent.putExtra("from_share", true);
		}
		final ImageCropActivity activity = Robolectric.buildActivity(ImageCropActivity.class, intent).setup().get();
		// The activity is ready once the crop view has a non-empty crop rect, meaning the image is
		// shown, or once it has finished, as with an undecodable file.
		waitUntil(() -> activity.isFinishing()
				|| !((CropImageView) activity.findViewById(R.id.civ_image)).getActualCropRect().isEmpty());
		return activity;
	}

	private static void click(Activity activity, int... ids) {
		for (int id : ids) {
			activity.findViewById(id).performClick();
		}
	}

	/** Confirms and returns the cropped file's bitmap; checks the result and its Size. */
	private static Bitmap confirm(final Activity activity, int width, int height) throws Exception {
		click(activity, R.id.ib_confirm);
		waitUntil(activity::isFinishing);
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		Intent data = shadow.getResultIntent();
		assertEquals("file", data.getData().getScheme());
		Size size = (Size) data.getSerializableExtra("result_key_result_size");
		// Size must hold the expected pair for both output and image size, while the returned
		// bitmap keeps the crop's own pixels, e.g. 720x1080 in Size for a 200x300 file.
		assertEquals(width + "x" + height, size.getWidth() + "x" + size.getHeight());
		assertEquals(width + "x" + height, size.getImageWidth() + "x" + size.getImageHeight());
		return BitmapFactory.decodeFile(data.getData().getPath());
	}

	private static void assertSize(int width, int height, Bitmap bitmap) {
		assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
	}

	@Test
	public void confirmReturnsJpegOfChosenRatio() throws Exception {
		ImageCropActivity activity = start(jpeg(400, 300, ExifInterface.ORIENTATION_NORMAL), false);
		// The largest 2:3 rect in 400x300 takes the full height, 300, and 300*2/3 = 200 in width;
		// Size reports 720x1080.
		click(activity, R.id.bt_ratio_2_3);
		assertSize(200, 300, confirm(activity, 720, 1080));
	}

	@Test
	public void secondTapTurnsRatioAndHighQualityUses2048() throws Exception {
		ApplicationPerferences.setImageQuality(RuntimeEnvironment.getApplication(), 2);
		ImageCropActivity activity = start(jpeg(400, 300, ExifInterface.ORIENTATION_NORMAL), false);
		// The second tap turns 9:16 into 16:9: the largest 16:9 rect in 400x300 is 400x225, and
		// quality 2 reports 2048x1152 since 2048*9/16 = 1152.
		click(activity, R.id.bt_ratio_9_16, R.id.bt_ratio_9_16);
		assertSize(400, 225, confirm(activity, 2048, 1152));
	}

	@Test
	public void freeRatioFollowsDraggedCorner() throws Exception {
		ImageCropActivity activity = start(jpeg(400, 300, ExifInterface.ORIENTATION_NORMAL), false);
		View view = activity.findViewById(R.id.civ_image);
		int pad = view.getPaddingLeft();
		// The image is fitted inside the padded view by the smaller axis scale and centred, so (x,
		// y) is the displayed image's bottom-right corner, which the test drags as the crop rect's
		// corner.
		float scale = Math.min((view.getWidth() - 2f * pad) / 400, (view.getHeight() - 2f * pad) / 300);
		float x = (view.getWidth() + 400 * scale) / 2;
		float y = (view.getHeight() + 300 * scale) / 2;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moving the corner left by 200 image pixels in view units leaves a 200x300 crop, a 2:3
		// shape, hence 720x1080 in Size.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x - 200 * scale, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x - 200 * scale, y, 0));
		Bitmap result = confirm(activity, 720, 1080);
		// Width allows one pixel of rounding from the float scale; height is untouched by the
		// drag.
		assertEquals(200, result.getWidth(), 1);
		assertEquals(300, result.getHeight());
	}

	@Test
	public void exifRotationIsApplied() throws Exception {
		// A 400x200 image stored with ROTATE_90 comes out 200x400, reported as 540x1080.
		ImageCropActivity activity = start(jpeg(400, 200, ExifInterface.ORIENTATION_ROTATE_90), false);
		Bitmap result = confirm(activity, 540, 1080);
		assertSize(200, 400, result);
		// turned clockwise: the stored left (red) half is on top
		assertTrue(Color.red(result.getPixel(100, 50)) > 200 && Color.blue(result.getPixel(100, 50)) < 60);
		// Points at y 50 and y 350 lie well inside the top and bottom halves of the 400-high
		// result, away from JPEG blur at the seam.
		assertTrue(Color.blue(result.getPixel(100, 350)) > 200 && Color.red(result.getPixel(100, 350)) < 60);
	}

	@Test
	public void undecodableImageCancels() throws Exception {
		File file = tmp.newFile("broken.jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write("not an image".getBytes());
		out.close();
		// Text bytes cannot be decoded, so start returns because the activity finishes, not
		// because a crop rect appears.
		ImageCropActivity activity = start(Uri.fromFile(file), false);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertEquals("Operation failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closeCancels() throws Exception {
		ImageCropActivity activity = start(jpeg(400, 300, ExifInterface.ORIENTATION_NORMAL), false);
		click(activity, R.id.ib_close);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void fromShareOpensEditorOnCroppedFile() throws Exception {
		ImageCropActivity activity = start(jpeg(400, 300, ExifInterface.ORIENTATION_NORMAL), true);
		// 1:1 on 400x300 gives 300x300; with from_share set, the activity starts the editor and
		// passes the cropped file under extra uri.
		click(activity, R.id.bt_ratio_1_1, R.id.ib_confirm);
		waitUntil(activity::isFinishing);
		Intent editor = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.nordetix.fontphoto.activity.ThirdVersionEditActivity", editor.getComponent().getClassName());
		Uri uri = editor.getParcelableExtra("uri");
		assertSize(300, 300, BitmapFactory.decodeFile(uri.getPath()));
	}
}
