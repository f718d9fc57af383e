/*
 * Drives TextEditActivity under Robolectric the way the editor does. Each test starts the screen
 * through its static startActivityForResult from a plain host activity. It then clicks tabs and
 * touches boards on the real layout, and reads back the TextStickerInfo that confirming returns.
 * setUp empties the font database singleton and the font cache, so no test sees another's fonts.
 * The helpers idle the main looper after each click or touch so that posted work has run before
 * any assertion. Later tests cover the saved stroke colour, the sticker folder, and
 * FullImageBackgroundView drawing a photo whose EXIF orientation says to turn it.
 */
package com.nordetix.text.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.finnalwin.fontlab.R;
import com.nordetix.fontphoto.constant.Constant;
import com.nordetix.nocrop.manager.CustomPrefManager;
import com.nordetix.nocrop.manager.ImageLoaderHelper;
import com.nordetix.text.activity.TextEditActivity.TextStickerInfo;
import com.nordetix.text.bean.FontBean;
import com.nordetix.text.db.DatabaseHelper;
import com.nordetix.text.manager.FontCacheManager;
import com.nordetix.text.widget.FullImageBackgroundView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TextEditActivityTest {
	/**
	 * The request code passed to startActivityForResult; the tests read the recorded intent and
	 * never check this code.
	 */
	private static final int REQUEST_TEXT = 10000;
	/**
	 * A bare Activity built fresh for each test: its shadow records what it starts, and it hosts
	 * the background view in the last test.
	 */
	private Activity host;

	@Before
	public void setUp() throws Exception {
		// The font DB is a process-wide singleton; each test has a fresh application.
		Field f = DatabaseHelper.class.getDeclaredField("instance");
		// Clearing the static field by reflection makes the next getInstance open a helper on the
		// new test application instead of keeping the previous test's one.
		f.setAccessible(true);
		f.set(null, null);
		// With the list cleared, getFontList stays null until cacheFont fills it again, which is
		// what cacheDbFont polls for.
		FontCacheManager.getInstance().clearFontList();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Starts the screen as the editor does: through TextEditActivity.startActivityForResult. */
	private TextEditActivity start(TextStickerInfo info) {
		if (info == null) {
			// A null info takes the overload for a new text, so the screen starts from its own
			// style rather than a passed sticker's.
			TextEditActivity.startActivityForResult(host, REQUEST_TEXT);
		} else {
			TextEditActivity.startActivityForResult(host, info, REQUEST_TEXT);
		}
		// Under Robolectric nothing is launched; the shadow only records the intent, which is then
		// used to build the activity through its whole lifecycle.
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		TextEditActivity a = Robolectric.buildActivity(TextEditActivity.class, intent).setup().get();
		// Lets work posted during creation and resume run before the test looks at any view.
		idle();
		return a;
	}

	private static void idle() {
		// Runs every main-looper task due within the next 100 ms of the looper's clock; work
		// posted with a longer delay stays queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static void tab(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up carry the same point 10 ms apart, so the view sees a tap with no movement.
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		v.dispatchTouchEvent(down);
		MotionEvent up = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0);
		v.dispatchTouchEvent(up);
		idle();
	}

	private static TextStickerInfo confirm(TextEditActivity a) {
		a.findViewById(R.id.ib_text_confirm).performClick();
		// Confirming finishes the screen whether or not it sets a result; the result code tells
		// the two cases apart.
		assertTrue(a.isFinishing());
		if (shadowOf(a).getResultCode() != Activity.RESULT_OK) {
			return null;
		}
		return (TextStickerInfo) shadowOf(a).getResultIntent()
				.getSerializableExtra(TextEditActivity.RESULT_KEY_TEXT_STICKER_INFO);
	}

	/** A text font in the font DB, cached the way the editor does before it opens the screen. */
	private FontBean cacheDbFont() throws Exception {
		// The asset is copied into a real file because the font entry stores a file path rather
		// than an asset name.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "roboto.ttf");
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Roboto-Regular.ttf");
		FileOutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		out.close();
		FontBean font = new FontBean();
		font.setId(7);
		font.setName("roboto");
		font.setDisplayName("Roboto");
		font.setFilePath(file.getPath());
		font.setTextFont(true);
		// The entry is marked as a text font before it is stored.
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).updateFont(font);
		FontCacheManager.getInstance().cacheFont();
		// Polls up to 100 times, 20 ms apart with an idle each time (about 2 s), until the cache
		// has a list.
		for (int i = 0; i < 100 && FontCacheManager.getInstance().getFontList() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		// Exactly one cached font, the stored entry; the screen's font list shows one more item
		// ahead of it, hence the count of 2 in the first test.
		assertEquals(1, FontCacheManager.getInstance().getFontList().getList().size());
		return font;
	}

	@Test
	public void typedTextWithFontColourOpacityAndShadowIsReturned() throws Exception {
		FontBean font = cacheDbFont();
		TextEditActivity a = start(null);
		EditText et = (EditText) a.findViewById(R.id.et_text);
		et.setText("Hello");

		tab(a, R.id.btn_edit_font);
		GridView fonts = (GridView) a.findViewById(R.id.text_font_list);
		assertEquals(2, fonts.getCount());
		// Item 0 is the default font (see passedStickerStyleIsShown), so position 1 is the stored
		// font.
		fonts.performItemClick(fonts.getChildAt(1), 1, 1);
		idle();
		Typeface picked = et.getTypeface();
		assertNotSame(Typeface.DEFAULT, picked);
		// The editor applies only the static typeface to the sticker.
		assertSame(picked, TextStickerInfo.typeface);
		TextView marked = (TextView) fonts.getChildAt(1);
		// The picked item is marked by the selected-item text colour.
		assertEquals(a.getResources().getColor(R.color.listitem_text_font_selected), marked.getCurrentTextColor());

		tab(a, R.id.btn_edit_color);
		((SeekBar) a.findViewById(R.id.font_opacity)).setProgress(55);
		View board = a.findViewById(R.id.edit_text_colorboard_big);
		touch(board, board.getWidth() * 3 / 4, board.getHeight() / 2);
		// The board's colour keeps the opacity chosen first: alpha 255 - 55; another place, another colour.
		assertEquals(0xC82196F3, et.getCurrentTextColor());
		touch(board, board.getWidth() / 4, board.getHeight() / 2);
		int textColor = 0xC8E53935;
		assertEquals(textColor, et.getCurrentTextColor());
		// The same spot again, now under the marker, keeps the colour.
		touch(board, board.getWidth() / 4, board.getHeight() / 2);
		assertEquals(textColor, et.getCurrentTextColor());
		// Beside it, where the marker's ring lies, the board's colour too.
		int ring = a.getResources().getDimensionPixelSize(R.dimen.color_board_circle_size) * 2 / 5;
		touch(board, board.getWidth() / 4 - ring, board.getHeight() / 2);
		assertEquals(textColor, et.getCurrentTextColor());

		tab(a, R.id.btn_edit_bg);
		View shadowBoard = a.findViewById(R.id.edittools_effect_board_shadow);
		// Touched 2 px above the bottom edge so the point still falls inside the view.
		touch(shadowBoard, shadowBoard.getWidth() * 3 / 4, shadowBoard.getHeight() - 2);
		a.findViewById(R.id.edittools_effect_shadow_soft).performClick();
		// The shadow colour keeps full alpha, so the opacity chosen for the text does not carry
		// over to it.
		assertEquals(0xFF2196F3, et.getShadowColor());
		assertEquals(7f, et.getShadowRadius(), 0f);
		assertEquals(1f, et.getShadowDx(), 0.01f);

		TextStickerInfo info = confirm(a);
		assertEquals("Hello", info.text);
		// The result names the font and its file path; the typeface itself stays in the static
		// field.
		assertEquals("roboto", info.fontName);
		assertEquals(font.getFilePath(), info.fontPath);
		assertEquals(textColor, info.textColor);
		assertEquals(0xFF2196F3, info.shadowColor);
		assertEquals(7f, info.shadowRadius, 0f);
		assertEquals(1f, info.shadowDx, 0.01f);
	}

	@Test
	public void emptyTextDisablesTheFontTabAndGivesNoResult() {
		TextEditActivity a = start(null);
		EditText et = (EditText) a.findViewById(R.id.et_text);
		// Text is typed first, so the disabled tab below comes from emptying the text and not from
		// the starting state.
		et.setText("x");
		assertTrue(a.findViewById(R.id.btn_edit_font).isEnabled());
		et.setText("");
		assertFalse(a.findViewById(R.id.btn_edit_font).isEnabled());
		assertFalse(a.findViewById(R.id.btn_edit_color).isEnabled());
		assertNull(confirm(a));
		assertNull(shadowOf(a).getResultIntent());
	}

	@Test
	public void gravityCyclesLeftCentreRight() {
		TextStickerInfo in = new TextStickerInfo();
		in.text = "abc";
		in.gravity = Gravity.RIGHT;
		TextEditActivity a = start(in);
		EditText et = (EditText) a.findViewById(R.id.et_text);
		// Starting from RIGHT, each press moves one step: LEFT, CENTER, RIGHT, LEFT, so four
		// presses end on LEFT.
		int[] expected = { Gravity.LEFT, Gravity.CENTER, Gravity.RIGHT, Gravity.LEFT };
		for (int g : expected) {
			a.findViewById(R.id.ib_text_gravity).performClick();
			// Only the horizontal bits are compared, since the view may hold vertical gravity as
			// well.
			assertEquals(g & Gravity.HORIZONTAL_GRAVITY_MASK, et.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		}
		assertEquals(Gravity.LEFT, (int) confirm(a).gravity);
	}

	@Test
	public void aNewTextStartsWithTheLastConfirmedStyle() {
		TextEditActivity a = start(null);
		((EditText) a.findViewById(R.id.et_text)).setText("abc");
		a.findViewById(R.id.ib_text_gravity).performClick();
		// One press from the starting LEFT gives CENTER.
		assertEquals(Gravity.CENTER, (int) confirm(a).gravity);
		EditText next = (EditText) start(null).findViewById(R.id.et_text);
		// CENTER is CENTER_VERTICAL plus CENTER_HORIZONTAL, so the masked gravity of the second
		// screen is CENTER_HORIZONTAL when the confirmed style carried over.
		assertEquals(Gravity.CENTER_HORIZONTAL, next.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
	}

	@Test
	public void passedStickerStyleIsShown() {
		TextStickerInfo in = new TextStickerInfo();
		in.text = "Hi";
		in.textColor = 0x80FF0000;
		in.background = 0xFF00FF00;
		// The default font's own name, so the font tab marks item 0.
		in.fontName = context().getString(R.string.font_default_name);
		in.shadowColor = 0xFF0000FF;
		in.shadowRadius = 7f;
		in.shadowDx = 2f;
		// The typeface travels in a static field, not in the serialized info, so it is set before
		// the screen starts.
		TextStickerInfo.typeface = Typeface.MONOSPACE;
		TextEditActivity a = start(in);
		EditText et = (EditText) a.findViewById(R.id.et_text);
		assertEquals("Hi", et.getText().toString());
		assertEquals(0x80FF0000, et.getCurrentTextColor());
		assertEquals(0xFF0000FF, et.getShadowColor());
		assertEquals(2f, et.getShadowDx(), 0f);
		assertSame(Typeface.MONOSPACE, et.getTypeface());

		tab(a, R.id.btn_edit_bg);
		assertTrue(((CheckBox) a.findViewById(R.id.edit_tools_effect_shadow_checkbox)).isChecked());
		assertTrue(((CheckBox) a.findViewById(R.id.edittools_effect_shadow_soft)).isChecked());
		assertEquals(120, ((SeekBar) a.findViewById(R.id.edittools_effect_shadow_dx_seek)).getProgress());
		// the soft box keeps the sticker's offset
		a.findViewById(R.id.edittools_effect_shadow_soft).performClick();
		assertEquals(2f, et.getShadowDx(), 0f);

		tab(a, R.id.btn_edit_font);
		GridView fonts = (GridView) a.findViewById(R.id.text_font_list);
		assertEquals(a.getResources().getColor(R.color.listitem_text_font_selected),
				((TextView) fonts.getChildAt(0)).getCurrentTextColor());
	}

	@Test
	public void savedWhiteStrokeIsLoadedBack() {
		// Robolectric starts each test with empty preferences, so black is what loads before
		// anything is saved.
		assertEquals(Color.BLACK, CustomPrefManager.getInstance().loadTextPref().strokeColor);
		CustomPrefManager.getInstance().saveTextStrokeColor(Color.WHITE);
		assertEquals(Color.WHITE, CustomPrefManager.getInstance().loadTextPref().strokeColor);
	}

	@Test
	public void firstStickerShownMakesTheStickerFolder() {
		ImageLoaderHelper.getInstance().displaySticker("drawable://" + R.drawable.sticker_background, new ImageView(host), null);
		ImageLoaderHelper.getInstance().destroyCache();
		assertTrue(new File(Constant.STICKER_PATH).isDirectory());
	}

	@Test
	public void backgroundViewDrawsATurnedPhotoAndReportsAcrossDetach() throws Exception {
		// 100x50, its top half red, stored to be shown turned a quarter counter-clockwise (270)
		Bitmap photo = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(photo);
		c.drawColor(Color.BLUE);
		// The clip limits the second fill to rows 0 to 24, so only the top half turns red.
		c.clipRect(0, 0, 100, 25);
		c.drawColor(Color.RED);
		File file = new File(context().getFilesDir(), "turned.jpg");
		FileOutputStream out = new FileOutputStream(file);
		// JPEG at quality 95 shifts colours slightly, which is why the pixel checks use thresholds
		// of 200 and 60 and not exact values.
		photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
		exif.saveAttributes();

		// A one-element array lets the anonymous listener update a count that the test can read.
		final int[] done = new int[1];
		FullImageBackgroundView v = new FullImageBackgroundView(host);
		v.setOnImageBackgroundChangeListener(new FullImageBackgroundView.OnImageBackgroundChangeListener() {
			public void onImageBackgroundChangedSuccess() {
				done[0]++;
			}

			public void onImageDrawStart() {
			}
		});
		// set before the view is attached, drawn while detached, reported once attached
		v.setImagePath(file.getPath());
		// Gives the view time to draw while still detached; the report must wait until
		// setContentView attaches it.
		Thread.sleep(200);
		host.setContentView(v);
		awaitCount(done, 1);
		// detached and attached again, it draws again
		host.setContentView(new View(host));
		host.setContentView(v);
		// The path is set again after reattaching; a second report proves the view draws once
		// more.
		v.setImagePath(file.getPath());
		awaitCount(done, 2);

		v.surfaceCreated(v.getHolder());
		Bitmap shot = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		v.drawBackground(new Canvas(shot));
		// the photo's top is on the left
		assertTrue(Color.red(shot.getPixel(10, 50)) > 200 && Color.blue(shot.getPixel(10, 50)) < 60);
		assertTrue(Color.blue(shot.getPixel(90, 50)) > 200 && Color.red(shot.getPixel(90, 50)) < 60);
		host.setContentView(new View(host));
	}

	/** Runs the main looper until the counter reaches n (the draw runs on the view's own thread). */
	private static void awaitCount(int[] counter, int n) throws InterruptedException {
		// Up to 50 rounds of idle plus 20 ms, about 1 s, before the count is checked.
		for (int i = 0; i < 50 && counter[0] < n; i++) {
			idle();
			Thread.sleep(20);
		}
		// A final idle runs anything still posted, so an extra report would be counted and fail
		// the equality check.
		idle();
		assertEquals(n, counter[0]);
	}

	private static android.content.Context context() {
		return RuntimeEnvironment.getApplication();
	}
}
