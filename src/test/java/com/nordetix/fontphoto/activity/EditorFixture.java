package com.nordetix.fontphoto.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.finnalwin.fontlab.R;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The editor's tests open it as MainActivity.showMain does, on a photo they make. */
public final class EditorFixture {

	/** An 800x600 JPEG, its left half in one colour and its right half in another. */
	public static Uri photo(TemporaryFolder tmp, String name, int left, int right) throws Exception {
		// 800x600; the right colour fills everything, then the clipped left 400 columns are
		// repainted.
		Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(right);
		canvas.clipRect(0, 0, 400, 600);
		canvas.drawColor(left);
		File file = tmp.newFile(name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return Uri.fromFile(file);
	}

	/** Starts the editor with extra "uri", with external storage mounted. */
	public static ThirdVersionEditActivity open(Uri uri) {
		// Storage is marked mounted before the editor is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdVersionEditActivity.class).putExtra("uri", uri);
		ThirdVersionEditActivity activity = Robolectric.buildActivity(ThirdVersionEditActivity.class, intent).setup().get();
		// Lets the editor's first posted and delayed work run before the tests use it.
		settle();
		return activity;
	}

	/** The colours the user sees on the photo at height fraction fy, at each width fraction fx. */
	public static int[] seen(Activity activity, float fy, float... fx) {
		View root = activity.getWindow().getDecorView();
		// Draws the whole window, so the photo is read as the user sees it, overlays included.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		View jl = activity.findViewById(R.id.jl);
		int[] at = new int[2];
		jl.getLocationInWindow(at);
		int[] seen = new int[fx.length];
		for (int i = 0; i < fx.length; i++) {
			// Positions are fractions of jl's size, offset by jl's place in the window.
			seen[i] = screen.getPixel(at[0] + (int) (jl.getWidth() * fx[i]), at[1] + (int) (jl.getHeight() * fy));
		}
		return seen;
	}

	public static void settle() {
		// Advances the clock 1 s, so tasks delayed by up to a second also run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
