/*
 * Robolectric tests of text and image stickers on the editor's StickerView. Text stickers come
 * back from the text screen and image stickers from the sticker store. The tests cover the sticker
 * limits, the text tools, the typeface drawer, confirm and cancel, colour and opacity, touch
 * gestures, and the watermark wrappers with their controller. Before each test the editor opens on
 * a grey photo and the canvas is found among the children of jl. The touch helpers build
 * MotionEvents and send them to that canvas. down, move and up share a down time and a last
 * position, so a gesture must begin with down. TextStickerInfo.typeface is static: several tests
 * set it just before answering the text screen, and open() clears it.
 */
package com.nordetix.fontphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.finnalwin.fontlab.R;
import com.nordetix.fontphoto.constant.Constant;
import com.nordetix.fontphoto.fragment.FontStickerListFragment;
import com.nordetix.fontphoto.fragment.TextToolsFragment;
import com.nordetix.fontphoto.view.ColorStickerView;
import com.nordetix.nocrop.sticker.widget.StickerView;
import com.nordetix.nocrop.widget.TouchParentLayout;
import com.nordetix.nocrop.widget.ViewGroupTextWatermarkWrapper;
import com.nordetix.nocrop.widget.ViewGroupWatermarkWrapper;
import com.nordetix.nocrop.widget.WatermarkWrapper;
import com.nordetix.sticker.activity.FontStoreActivity;
import com.nordetix.sticker.activity.FontTypefaceStoreActivity;
import com.nordetix.sticker.activity.StoreActivity;
import com.nordetix.sticker.bean.StickerCate;
import com.nordetix.sticker.db.DatabaseHelper;
import com.nordetix.text.activity.TextEditActivity;
import com.nordetix.text.activity.TextEditActivity.TextStickerInfo;
import com.nordetix.text.manager.CustomeWatermarkController;
import com.nordetix.text.manager.WatermarkWrapperGenerator;
import com.nordetix.text.manager.WatermarkWrapperGenerator.Category;
import com.nordetix.text.manager.WatermarkWrapperInterface;
import com.nordetix.text.widget.MagicTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

/** Texts and stickers on the photo in the editor, fed by the text screen and the stores. */
@RunWith(RobolectricTestRunner.class)
public class EditorStickerTest {

	/**
	 * Holds the photo and the font packs written by the tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * a is the editor under test; sv is the StickerView child of jl, which every touch helper
	 * targets.
	 */
	private ThirdVersionEditActivity a;
	/**
	 * Stays null if jl has no StickerView child, and the touch helpers then fail.
	 */
	private StickerView sv;

	@Before
	public void open() throws Exception {
		// The static typeface outlives a test, so clearing it stops one test's font leaking into
		// the next test's stickers.
		TextStickerInfo.typeface = null;
		a = EditorFixture.open(EditorFixture.photo(tmp, "photo.jpg", Color.GRAY, Color.GRAY));
		ViewGroup jl = a.findViewById(R.id.jl);
		// Scans every child; if several were StickerViews, the last one would win.
		for (int i = 0; i < jl.getChildCount(); i++) {
			if (jl.getChildAt(i) instanceof StickerView) {
				sv = (StickerView) jl.getChildAt(i);
			}
		}
	}

	private static void settle() {
		EditorFixture.settle();
	}

	/**
	 * A fixed style: red, centred text with a blue shadow of radius 3 shifted 2 px right. Later
	 * assertions compare against these values.
	 */
	private static TextStickerInfo info(String text) {
		TextStickerInfo info = new TextStickerInfo();
		info.text = text;
		info.textColor = Color.RED;
		info.gravity = Gravity.CENTER;
		info.shadowColor = Color.BLUE;
		info.shadowRadius = 3f;
		info.shadowDx = 2f;
		return info;
	}

	/** Answers the text screen the editor just opened, as TextEditActivity's confirm does. */
	private void returnText(TextStickerInfo info) {
		// 10000 is the request code the editor uses for the text screen; this fails if the editor
		// started nothing.
		IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(10000, request.requestCode);
		assertEquals(TextEditActivity.class.getName(), request.intent.getComponent().getClassName());
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().putExtra(TextEditActivity.RESULT_KEY_TEXT_STICKER_INFO, info));
		settle();
	}

	/**
	 * Index i follows the order of getTextText(), which these tests treat as the order of adding.
	 */
	private MagicTextView text(int i) {
		return (MagicTextView) sv.getTextText().get(i).getView();
	}

	/**
	 * The panel in the bottom_menu slot; null once confirm, cancel or back has closed the tools.
	 */
	private Object bottom() {
		return a.getSupportFragmentManager().findFragmentById(R.id.bottom_menu);
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		settle();
	}

	@Test
	public void addedTextTakesTheTextScreensResult() throws Exception {
		// Unlike returnText, this runs the real text screen built from the editor's own intent.
		click(R.id.btn_text);
		IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(10000, request.requestCode);
		// setup() takes the screen through create, start and resume, so its views exist.
		TextEditActivity edit = Robolectric.buildActivity(TextEditActivity.class, request.intent).setup().get();
		((EditText) edit.findViewById(R.id.et_text)).setText("Hello");
		// The gravity button changes the returned gravity, so the checks read the values back from
		// the returned info instead of fixed ones.
		edit.findViewById(R.id.ib_text_gravity).performClick();
		edit.findViewById(R.id.ib_text_confirm).performClick();
		Intent data = shadowOf(edit).getResultIntent();
		TextStickerInfo returned = (TextStickerInfo) data.getSerializableExtra(TextEditActivity.RESULT_KEY_TEXT_STICKER_INFO);
		// Passes on both the screen's result code and its data unchanged.
		shadowOf(a).receiveResult(request.intent, shadowOf(edit).getResultCode(), data);
		settle();

		assertEquals(1, sv.getMyTextCount());
		MagicTextView tv = text(0);
		assertEquals("Hello", tv.getText().toString());
		assertEquals(returned.textColor, tv.getCurrentTextColor());
		assertEquals((int) returned.gravity, tv.getGravity());
		assertEquals(returned.shadowColor, tv.getShadowColor());
		// The first added text opens the text tools in the bottom slot.
		assertTrue(bottom() instanceof TextToolsFragment);
		// first time: the tip; the typeface drawer is open
		assertEquals(View.VISIBLE, a.findViewById(R.id.tip_text_layout).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.left_drawer).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_typeface_store).getVisibility());
	}

	@Test
	public void ninthTextIsRefusedAndTheTipShowsOnce() throws Exception {
		// The first text raises the tip, which the touch below dismisses.
		click(R.id.btn_text);
		returnText(info("t0"));
		// a touch on the tip closes it
		long t = SystemClock.uptimeMillis();
		// A single DOWN on help_bg is enough to close the tip.
		a.findViewById(R.id.help_bg).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.GONE, a.findViewById(R.id.tip_text_layout).getVisibility());
		// Seven more texts through the add tool bring the total to 8.
		for (int i = 1; i < 8; i++) {
			click(R.id.text_tools_add);
			returnText(info("t" + i));
		}
		assertEquals(8, sv.getMyTextCount());
		assertEquals(View.GONE, a.findViewById(R.id.tip_text_layout).getVisibility());
		// The ninth add opens nothing, shows the limit toast and leaves the count at 8.
		click(R.id.text_tools_add);
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		assertEquals(a.getString(R.string.ft_edit_typeface_max_num), ShadowToast.getTextOfLatestToast());
		assertEquals(8, sv.getMyTextCount());
	}

	@Test
	public void editControlAndDoubleTapReopenTheTextScreen() throws Exception {
		click(R.id.btn_text);
		returnText(info("Hi"));
		StickerView.ViewImage s = sv.getTextText().get(0);
		// The edit control's rectangle is private to the sticker, so control() reads it by
		// reflection.
		float[] edit = control(s, "mEditBtnRect");
		tap(edit[0], edit[1], 0);
		IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		// The editor sends the sticker's current info so the text screen opens prefilled.
		TextStickerInfo sent = (TextStickerInfo) request.intent.getSerializableExtra(TextEditActivity.PARAM_KEY_TEXT_STICKER_INFO);
		assertEquals("Hi", sent.text);
		assertEquals(Color.RED, sent.textColor);

		TextStickerInfo changed = info("Bye");
		changed.textColor = Color.GREEN;
		// The typeface travels in the static field, not in the intent, so it is set before the
		// result arrives.
		TextStickerInfo.typeface = Typeface.MONOSPACE;
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().putExtra(TextEditActivity.RESULT_KEY_TEXT_STICKER_INFO, changed));
		settle();
		assertEquals(1, sv.getMyTextCount());
		// The edit updates the same view in place instead of adding a sticker.
		assertSame(s.getView(), text(0));
		assertEquals("Bye", text(0).getText().toString());
		assertEquals(Color.GREEN, text(0).getCurrentTextColor());
		// Shadow and gravity come from the new info, which info() gave a blue shadow of radius 3
		// and centre gravity.
		assertEquals(Color.BLUE, text(0).getShadowColor());
		assertEquals(3f, text(0).getShadowRadius(), 0f);
		assertEquals(Gravity.CENTER, text(0).getGravity());
		assertSame(Typeface.MONOSPACE, text(0).getTypeface());

		float[] c = center(s);
		long t = SystemClock.uptimeMillis();
		// Two taps 100 ms apart form a double tap, which reopens the text screen.
		tap(c[0], c[1], t);
		tap(c[0], c[1], t + 100);
		sent = (TextStickerInfo) shadowOf(a).getNextStartedActivityForResult().intent
				.getSerializableExtra(TextEditActivity.PARAM_KEY_TEXT_STICKER_INFO);
		// The reopened screen receives the edited text, and the static typeface is left as set.
		assertEquals("Bye", sent.text);
		assertSame(Typeface.MONOSPACE, TextStickerInfo.typeface);
	}

	@Test
	public void textToolsResetCopyDeleteAndSpace() throws Exception {
		click(R.id.btn_text);
		returnText(info("abc"));
		StickerView.ViewImage s = sv.getTextText().get(0);
		// Turns the sticker 40 degrees so the reset has something to undo.
		s.rotate(40);
		// The reset clears the rotation in both the matrix and the view.
		click(R.id.text_tools_reset_rotate);
		assertEquals(0f, s.getMatrixHelper().getRotation(), 0.01f);
		assertEquals(0f, s.getView().getRotation(), 0.01f);

		((SeekBar) a.findViewById(R.id.sb_font_space)).setProgress(2);
		// Progress 2 puts two spaces between letters, so "abc" becomes "a  b  c".
		assertEquals("a  b  c", text(0).getText().toString());

		click(R.id.text_tools_copy);
		// the wider text is laid out again and its sticker keeps that place
		assertEquals(s.getView().getWidth(), s.getStickerDst().getDst().width());
		assertEquals(2, sv.getMyTextCount());
		assertEquals("a  b  c", text(1).getText().toString());
		assertEquals(Color.RED, text(1).getCurrentTextColor());
		// The copy keeps the spaced text and colour but is offset so it does not cover the
		// original.
		assertNotEquals(s.getMatrixHelper().getTranslateX(), sv.getTextText().get(1).getMatrixHelper().getTranslateX());

		// Delete removes the copy, leaving the original at index 0.
		click(R.id.text_tools_delete);
		assertEquals(1, sv.getMyTextCount());
		assertSame(s, sv.getTextText().get(0));
	}

	@Test
	public void typefaceDrawerListsLocalAndDownloadedFonts() throws Exception {
		// A local font under the app's font folder.
		File local = new File(Constant.FONT_PATH + "/General_ABC");
		copyAsset("interfont/General_ABC/Arvo-Regular.ttf", new File(local, "Arvo-Regular.ttf"));
		// The pack folder is named id_name, here id 3.
		File pack = tmp.newFolder("3_Slab_Abc");
		copyAsset("Roboto-Regular.ttf", new File(pack, "Roboto-Regular.ttf"));
		// Registers the pack in the sticker database as downloaded into that folder.
		downloaded(3, "Slab_Abc", pack);
		click(R.id.btn_text);
		returnText(info("Hi"));

		ExpandableListView drawer = a.findViewById(R.id.left_drawer);
		// Group 0 is the downloaded pack with its one font; group 1 holds the local fonts.
		assertEquals(2, drawer.getExpandableListAdapter().getGroupCount());
		assertEquals(1, drawer.getExpandableListAdapter().getChildrenCount(0));
		View child = drawer.getExpandableListAdapter().getChildView(0, 0, false, null, drawer);
		assertEquals("Abc", ((TextView) child.findViewById(R.id.tv_typeface_preview)).getText().toString());
		// Flat position 0 is group 0's header and 1 its only child, so this picks the pack's font.
		drawer.performItemClick(child, 1, 0);
		assertEquals(new File(pack, "Roboto-Regular.ttf").getPath(), text(0).getTypefacePath());

		// With group 0's one child at position 1, position 2 is group 1's header; clicking it
		// expands the group.
		drawer.performItemClick(null, 2, 0);
		assertTrue(drawer.isGroupExpanded(1));
		String arvo = Constant.FONT_PATH + "/General_ABC/Arvo-Regular.ttf";
		int arvoIndex = 0;
		// Searches for the Arvo entry because group 1 may list other fonts before it.
		while (!arvo.equals(drawer.getExpandableListAdapter().getChild(1, arvoIndex))) {
			arvoIndex++;
		}
		// Converts the packed child position into the list's flat position for the click.
		drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, arvoIndex)), 0);
		assertEquals(arvo, text(0).getTypefacePath());
		assertNotNull(text(0).getTypeface());

		// The typeface tool toggles the drawer: the first press hides it and makes the store icon
		// INVISIBLE, and the second shows it again.
		click(R.id.text_tools_typeface);
		assertEquals(View.GONE, drawer.getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_typeface_store).getVisibility());
		click(R.id.text_tools_typeface);
		assertEquals(View.VISIBLE, drawer.getVisibility());
	}

	@Test
	public void typefaceStoreDownloadAppearsInTheDrawer() throws Exception {
		click(R.id.btn_text);
		returnText(info("Hi"));
		ExpandableListView drawer = a.findViewById(R.id.left_drawer);
		// Before any download only one group exists.
		assertEquals(1, drawer.getExpandableListAdapter().getGroupCount());
		View store = a.findViewById(R.id.iv_typeface_store);
		int[] at = new int[2];
		store.getLocationInWindow(at);
		// Window coordinates of the Store button's centre, which the activity's dispatch expects.
		float x = at[0] + store.getWidth() / 2f, y = at[1] + store.getHeight() / 2f;
		// a finger on the Store button: the first touch closes the tip that the first text shows
		for (int i = 0; i < 2; i++) {
			long t = SystemClock.uptimeMillis();
			a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
			settle();
		}
		IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		// 5002 is the request code for the typeface store, opened with store type 2.
		assertEquals(5002, request.requestCode);
		assertEquals(FontTypefaceStoreActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(2, request.intent.getIntExtra("param_key_store_type", -1));

		// A second pack with id 4, added as if just downloaded from the store.
		File pack = tmp.newFolder("4_Clock");
		copyAsset("Roboto-Regular.ttf", new File(pack, "Roboto-Regular.ttf"));
		StickerCate cate = downloaded(4, "Clock", pack);
		// The store answers with the downloaded category under "sticker_cate".
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("sticker_cate", cate));
		settle();
		assertEquals(2, drawer.getExpandableListAdapter().getGroupCount());
		// The new pack is inserted as group 0 and expanded.
		assertEquals(4, ((StickerCate) drawer.getExpandableListAdapter().getGroup(0)).getId());
		assertTrue(drawer.isGroupExpanded(0));
	}

	@Test
	public void confirmKeepsTextsAndCancelOrBackRestoresThem() throws Exception {
		click(R.id.btn_text);
		returnText(info("one"));
		// Confirm closes the tools and keeps the text.
		click(R.id.iv_text_confirm);
		assertNull(bottom());
		assertEquals(1, sv.getMyTextCount());
		StickerView.ViewImage s = sv.getTextText().get(0);
		// The confirmed position, which cancel and back must restore.
		float x0 = s.getMatrixHelper().getTranslateX();

		// Round 0 leaves with cancel and round 1 with back; both must undo the same edits.
		for (int round = 0; round < 2; round++) {
			float[] c = center(s);
			// Tapping the confirmed text selects it and reopens the text tools.
			tap(c[0], c[1], 0);
			settle();
			assertTrue(bottom() instanceof TextToolsFragment);
			// Moves the text 40 px, then respaces it and adds a second text; all of this is to be
			// undone.
			drag(c[0], c[1], c[0] + 40, c[1]);
			((SeekBar) a.findViewById(R.id.sb_font_space)).setProgress(1);
			// Spacing 1 puts one space between letters.
			assertEquals("o n e", text(0).getText().toString());
			click(R.id.text_tools_add);
			returnText(info("two"));
			assertEquals(2, sv.getMyTextCount());
			if (round == 0) {
				click(R.id.iv_text_cancel);
			} else {
				a.onBackPressed();
				settle();
			}
			assertNull(bottom());
			assertEquals(1, sv.getMyTextCount());
			assertEquals("one", text(0).getText().toString());
			// The position is restored both in the sticker's matrix and in the view's translation.
			assertEquals(x0, sv.getTextText().get(0).getMatrixHelper().getTranslateX(), 0.5f);
			assertEquals(x0, text(0).getTranslationX(), 0.5f);
			// The next round works on whatever entry now sits at index 0.
			s = sv.getTextText().get(0);
		}
	}

	@Test
	public void cancelRestoresEachTextsOwnTypefaceAndItsLastEdit() throws Exception {
		click(R.id.btn_text);
		// Each text takes the static typeface set just before its result, so "one" gets MONOSPACE
		// and "two" SERIF.
		TextStickerInfo.typeface = Typeface.MONOSPACE;
		returnText(info("one"));
		click(R.id.text_tools_add);
		TextStickerInfo.typeface = Typeface.SERIF;
		returnText(info("two"));
		click(R.id.iv_text_confirm);

		StickerView.ViewImage one = sv.getTextText().get(0);
		float[] c = center(one);
		// The tap is made 40 px above the centre; the same offset selects a text in the two-finger
		// test.
		tap(c[0], c[1] - 40, 0);
		settle();
		// The edit control reopens the text screen; "uno" replaces "one" and is confirmed.
		float[] edit = control(one, "mEditBtnRect");
		tap(edit[0], edit[1], 0);
		returnText(info("uno"));
		click(R.id.iv_text_confirm);
		assertEquals("uno", ((TextView) one.getView()).getText().toString());

		c = center(one);
		tap(c[0], c[1] - 40, 0);
		settle();
		assertTrue(bottom() instanceof TextToolsFragment);
		// Setting a different static typeface before cancel checks that restoring uses each text's
		// own typeface, not the static value.
		TextStickerInfo.typeface = Typeface.SANS_SERIF;
		click(R.id.iv_text_cancel);
		assertEquals(2, sv.getMyTextCount());
		// Each text keeps its confirmed text and its own typeface: "uno" with MONOSPACE and "two"
		// with SERIF.
		for (StickerView.ViewImage s : sv.getTextText()) {
			TextView tv = (TextView) s.getView();
			if (s.getView() == one.getView()) {
				assertEquals("uno", tv.getText().toString());
				assertSame(Typeface.MONOSPACE, tv.getTypeface());
			} else {
				assertEquals("two", tv.getText().toString());
				assertSame(Typeface.SERIF, tv.getTypeface());
			}
		}
	}

	@Test
	public void storeOffersTheBuiltInPacksWithTheServerDownAndATapAddsOne() throws Exception {
		ListView packs = pickPack(1).findViewById(R.id.lv_store);
		// With no server response the store still lists two built-in packs.
		assertEquals(2, packs.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			// Both packs show as downloaded, and each preview loads through the image loader.
			assertEquals(View.VISIBLE, packs.getAdapter().getView(i, null, packs).findViewById(R.id.tv_store_downloaded).getVisibility());
			assertNotNull(ImageLoader.getInstance().loadImageSync(((StickerCate) packs.getAdapter().getItem(i)).getPreviewUrl()));
		}
		assertTrue(bottom() instanceof FontStickerListFragment);
		HListView list = a.findViewById(R.id.hlist_sticker);
		assertEquals(2, list.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			// The editor's sticker strip excludes the pack's cover image.
			assertTrue(!((String) list.getAdapter().getItem(i)).contains("cover"));
		}
		// Taps the second sticker of pack 1, which lands on the canvas as a ColorStickerView.
		list.performItemClick(null, 1, 1);
		settle();
		assertEquals(1, sv.getImageSticker().size());
		ColorStickerView sticker = (ColorStickerView) sv.getImageSticker().get(0).getView();
		// The built-in typography pack id.
		assertEquals(Constant.LOCAL_STICKER_TYPOGRAPHY_ID, sticker.getCateId());
		assertNotNull(sticker.getDrawable());
	}

	@Test
	public void sixthStickerIsRefused() throws Exception {
		pickPack(0);
		HListView list = a.findViewById(R.id.hlist_sticker);
		assertEquals(2, list.getAdapter().getCount());
		// Taps alternate between the strip's two items, six taps in all.
		for (int i = 0; i < 6; i++) {
			list.performItemClick(null, i % 2, 0);
			settle();
		}
		// Only five stickers are accepted; the sixth tap is refused.
		assertEquals(5, sv.getImageSticker().size());
		assertNotNull(((ColorStickerView) sv.getImageSticker().get(4).getView()).getDrawable());
		// The refused tap shows the sticker limit toast.
		assertEquals(a.getString(R.string.ft_edit_sticker_max_num), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void colourBoardAndOpacityRestyleTheSticker() throws Exception {
		// Adds the first sticker of pack 1, which opens the sticker tools.
		ColorStickerView sticker = addSticker();
		View board = a.findViewById(R.id.color_board);
		// Draws the colour board to a bitmap so the expected colour is read from the board itself.
		Bitmap shot = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
		board.draw(new Canvas(shot));
		// Samples at one third of the width, 5 px above the bottom, and touches the same column at
		// mid-height.
		int x = board.getWidth() / 3;
		int colour = shot.getPixel(x, board.getHeight() - 5);
		long t = SystemClock.uptimeMillis();
		// DOWN then UP on the board picks a colour for the selected sticker.
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, board.getHeight() / 2f, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, board.getHeight() / 2f, 0));
		((SeekBar) a.findViewById(R.id.sb_sticker_alpha)).setProgress(5);
		click(R.id.iv_sticker_confirm);

		assertNull(bottom());
		assertEquals(1, sv.getImageSticker().size());
		// Opacity progress 5 lowers the sticker's alpha by 120, from 255 to 135.
		assertEquals(255 - 120, sticker.getImageAlpha());
		// Resets the alpha so the sampled pixel is the pure colour, unblended with the background.
		sticker.setImageAlpha(255);
		Bitmap drawn = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
		sticker.draw(new Canvas(drawn));
		assertEquals(colour, drawn.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2));
	}

	@Test
	public void dragMovesWithTheGridAndControlsRotateFlipAndDelete() throws Exception {
		ColorStickerView sticker = addSticker();
		StickerView.ViewImage s = sv.getImageSticker().get(0);
		float[] c = center(s);
		// Drags the sticker 30 px right and 20 px down in five steps.
		down(c[0], c[1]);
		move(c[0] + 30, c[1] + 20);
		// The grid appears while dragging, so the photo under a grid line reads white.
		assertEquals(Color.WHITE, gridPixel());
		up(c[0] + 30, c[1] + 20);
		assertNotEquals(Color.WHITE, gridPixel());
		// The matrix and the view both end 30, 20 px from their start.
		assertEquals(30f, s.getMatrixHelper().getTranslateX(), 1f);
		assertEquals(20f, s.getMatrixHelper().getTranslateY(), 1f);
		assertEquals(30f, sticker.getTranslationX(), 1f);

		// the rotate control: a quarter turn around the centre, twice as far out
		c = center(s);
		float[] r = control(s, "mRotateBtnRect");
		// With (dx, dy) the vector from the centre to the control, the target is the centre plus
		// (−2·dy, 2·dx): the same vector turned 90 degrees clockwise on screen and doubled, hence
		// rotation 90 and scale 2.
		drag(r[0], r[1], c[0] + 2 * (c[1] - r[1]), c[1] + 2 * (r[0] - c[0]));
		assertEquals(90f, s.getMatrixHelper().getRotation(), 3f);
		assertEquals(90f, sticker.getRotation(), 3f);
		assertEquals(2f, s.getMatrixHelper().getScaleX(), 0.2f);

		// On an image sticker the edit control mirrors it, making the view's scaleX negative.
		float[] swap = control(s, "mEditBtnRect");
		tap(swap[0], swap[1], 0);
		settle();
		assertTrue(sticker.getScaleX() < 0);
		// the flip stays through a later turn and resize
		c = center(s);
		r = control(s, "mRotateBtnRect");
		// Dragging the rotate control halfway to the centre halves the scale; the mirror must
		// survive as the matrix scale with its sign flipped.
		drag(r[0], r[1], c[0] + (r[0] - c[0]) / 2, c[1] + (r[1] - c[1]) / 2);
		assertEquals(-s.getMatrixHelper().getScaleX(), sticker.getScaleX(), 0.01f);
		// mirrored back without the animation
		s.swap();
		assertEquals(s.getMatrixHelper().getScaleX(), sticker.getScaleX(), 0.01f);

		// The delete control removes the sticker and detaches its view.
		float[] del = control(s, "mDeleteBtnRect");
		tap(del[0], del[1], 0);
		settle();
		assertEquals(0, sv.getImageSticker().size());
		assertNull(sticker.getParent());
	}

	@Test
	public void aCanvasBuiltWithoutASizeTakesItsSpecs() {
		// Built with only a context, then measured with exact specs.
		StickerView plain = new StickerView(a);
		plain.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		assertEquals(300, plain.getMeasuredWidth());
		assertEquals(200, plain.getMeasuredHeight());
	}

	@Test
	public void twoFingersRotateAndScaleAndATapSelects() throws Exception {
		click(R.id.btn_text);
		returnText(info("Hi"));
		click(R.id.text_tools_add);
		returnText(info("Ho"));
		click(R.id.iv_text_confirm);
		// a tap on a text selects it and brings the text tools, which act on it
		StickerView.ViewImage first = sv.getTextText().get(0);
		float[] tc = center(first);
		// The tap selects the first text, and delete then removes "Hi", leaving "Ho".
		tap(tc[0], tc[1] - 40, 0);
		settle();
		assertTrue(bottom() instanceof TextToolsFragment);
		click(R.id.text_tools_delete);
		assertEquals(1, sv.getMyTextCount());
		assertEquals("Ho", text(0).getText().toString());
		click(R.id.iv_text_confirm);

		// Adds an image sticker for the two-finger gesture.
		ColorStickerView sticker = addSticker();
		StickerView.ViewImage s = sv.getImageSticker().get(0);
		float[] c = center(s);
		float scale = s.getMatrixHelper().getScaleX();
		long t = SystemClock.uptimeMillis();
		// one finger on the sticker, the other 200 px to its right, turning 30 degrees and moving out to 400 px
		float x = c[0] - 10;
		touch(t, t, MotionEvent.ACTION_DOWN, x, c[1]);
		// The pointer index for ACTION_POINTER_DOWN is packed into the action above
		// ACTION_POINTER_INDEX_SHIFT.
		touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, c[1], x + 200, c[1]);
		// Each step turns the second finger 3 degrees further and 20 px farther out, ending at 30
		// degrees and 400 px.
		for (int i = 1; i <= 10; i++) {
			double angle = Math.toRadians(3 * i);
			float d = 200 + 20 * i;
			touch(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, x, c[1], x + d * (float) Math.cos(angle), c[1] + d * (float) Math.sin(angle));
		}
		// the sticker turns with the fingers (clockwise on screen)
		assertEquals(30f, s.getMatrixHelper().getRotation(), 1f);
		assertEquals(30f, sticker.getRotation(), 1f);
		// the spread doubles; the detector starts once it has grown past its slop
		float grown = s.getMatrixHelper().getScaleX() / scale;
		assertTrue(String.valueOf(grown), grown > 1.5f && grown <= 2f);

	}

	@Test
	public void watermarkWrappersSwapTheirWatermarkAndDraw() {
		// wrapView returns the view-group wrapper around the sticker view.
		ViewGroupWatermarkWrapper w = (ViewGroupWatermarkWrapper) WatermarkWrapperGenerator.wrapView(a, new View(a), Category.STICKER, 1, false);
		View next = new View(a);
		// The new watermark takes child slot 0; the wrapper holds 4 children in all.
		w.replaceWatermarkView(next);
		assertEquals(4, w.getChildCount());
		assertSame(next, w.getChildAt(0));
		// Replacing on a wrapper built without a watermark must not throw.
		new ViewGroupWatermarkWrapper(a).replaceWatermarkView(new View(a));

		// the frame wrapper draws its centre marker when its parent draws it
		WatermarkWrapper old = new WatermarkWrapper(a, null);
		View d = new View(a), r = new View(a);
		old.addView(d, 20, 20);
		old.addView(r, 20, 20);
		// The frame wrapper's delete and rotate controls, each 20 px square.
		old.setDeleteVie(d);
		old.setRotateView(r);
		FrameLayout frame = new FrameLayout(a);
		frame.addView(old, 100, 100);
		// Lays the frame out at 100 × 100, so the wrapper's centre is (50, 50).
		lay(frame, 100);
		Bitmap shot = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		frame.draw(new Canvas(shot));
		// The centre marker is drawn red at (50, 50).
		assertEquals(Color.RED, shot.getPixel(50, 50));
	}

	@Test
	public void watermarkLayerCentresWatermarksAndScalesEachWithItsOwnControls() {
		TouchParentLayout layer = new TouchParentLayout(a, null);
		CustomeWatermarkController c = CustomeWatermarkController.getInstance();
		// The controller is a singleton bound here to a fresh layer.
		c.init(layer);
		// Lays the layer out at 1000 × 1000 before watermarks are added.
		lay(layer, 1000);
		WatermarkWrapperInterface sticker = WatermarkWrapperGenerator.wrap2(a, new View(a), Category.STICKER, 1);
		c.addWatermark(sticker);
		// The controller places a watermark through its layout margins.
		int left = ((ViewGroup.MarginLayoutParams) sticker.getWrapperView().getLayoutParams()).leftMargin;
		// The sticker's left margin falls in [0, 500).
		assertTrue(String.valueOf(left), left >= 0 && left < 500);

		// b shrinks, a grows, then b grows past the text cap of 2
		WatermarkWrapperInterface b = addText(c, layer, -250);
		// b's rotate control, whose scale is checked after b is enlarged.
		View bv = b.getWrapperView(), rotate = b.getRotateView();
		// Pulling to 0.6 of the distance shrinks b below scale 1.
		pull(layer, b, 0.6f);
		assertTrue(bv.getScaleX() < 1);
		pull(layer, addText(c, layer, 250), 2);
		// Selects b again after the second text was added and pulled.
		c.setTargetSelected(b);
		// A pull of 5 is capped at the text scale of 2.
		pull(layer, b, 5);
		assertEquals(2f, bv.getScaleX(), 0f);
		// The rotate control is counter-scaled by 1/2 to keep its on-screen size, with no shift.
		assertEquals(0.5f, rotate.getScaleX(), 0.001f);
		assertEquals(0f, rotate.getTranslationX(), 0f);
	}

	// ---- helpers ----

	private static void lay(View v, int size) {
		// Exact specs on both sides make the view exactly size × size, placed at the origin.
		int spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
		v.measure(spec, spec);
		v.layout(0, 0, size, size);
	}

	/**
	 * Adds an 80-size "Hello" text watermark to the controller, lays the layer out again, then
	 * shifts the wrapper by dx from where it was placed.
	 */
	private WatermarkWrapperInterface addText(CustomeWatermarkController c, TouchParentLayout layer, float dx) {
		ViewGroupTextWatermarkWrapper w = new ViewGroupTextWatermarkWrapper(a);
		TextView tv = new TextView(a);
		tv.setText("Hello");
		tv.setTextSize(80);
		w.addWatermarkView(tv);
		c.addWatermark(w);
		lay(layer, 1000);
		// The shift is applied after layout, so the next layout pass does not reset it.
		w.setTranslationX(dx);
		return w;
	}

	/** Drags the watermark's rotate control f times as far from the watermark's centre. */
	private static void pull(TouchParentLayout layer, WatermarkWrapperInterface w, float f) {
		// The watermark's centre in layer coordinates, including its translation.
		View wv = w.getWrapperView();
		float cx = wv.getX() + wv.getWidth() / 2f, cy = wv.getY() + wv.getHeight() / 2f;
		float[] p = {w.getRotateView().getWidth() / 2f, w.getRotateView().getHeight() / 2f};
		// Maps the rotate control's centre up the parent chain: each view's transform, then its
		// offset. The walk stops at the layer, so the control must sit inside it.
		for (View v = w.getRotateView(); v != layer; v = (View) v.getParent()) {
			v.getMatrix().mapPoints(p);
			p[0] += v.getLeft();
			p[1] += v.getTop();
		}
		long t = SystemClock.uptimeMillis();
		// f scales the control's offset from the centre; for example f = 2 doubles the distance
		// and f = 0.6 pulls it closer.
		float x = cx + (p[0] - cx) * f, y = cy + (p[1] - cy) * f;
		// A single DOWN, MOVE, UP drags the control to the scaled point.
		layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
		layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** Opens the sticker store from the editor's button, waits for its list, taps a pack and hands it to the editor. */
	private StoreActivity pickPack(int position) throws Exception {
		click(R.id.btn_sticker);
		IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		// Runs the real sticker store from the editor's request.
		StoreActivity store = Robolectric.buildActivity(FontStoreActivity.class, request.intent).setup().get();
		ListView list = store.findViewById(R.id.lv_store);
		// Waits up to 10 s for the store list to fill, idling the main looper so results loaded in
		// the background are delivered.
		for (long end = System.currentTimeMillis() + 10000; list.getAdapter().getCount() == 0; Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
		}
		list.performItemClick(null, position, 0);
		// Passes the store's result straight back to the editor.
		shadowOf(a).receiveResult(request.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
		settle();
		return store;
	}

	private ColorStickerView addSticker() throws Exception {
		// Picks pack 1 and taps its first sticker.
		pickPack(1);
		((HListView) a.findViewById(R.id.hlist_sticker)).performItemClick(null, 0, 0);
		settle();
		// Returns the view of the newest image sticker.
		return (ColorStickerView) sv.getImageSticker().get(sv.getImageSticker().size() - 1).getView();
	}

	private StickerCate downloaded(int id, String name, File dir) {
		StickerCate cate = new StickerCate();
		cate.setId(id);
		cate.setName(name);
		cate.setType(2);
		// Inserts the category as type 2, then marks it downloaded into dir with the current time.
		DatabaseHelper.getStickerDatabase(a).insertStickerCate(cate);
		DatabaseHelper.getStickerDatabase(a).setStickerDownloaded(id, dir.getPath(), System.currentTimeMillis());
		// The returned object carries the same folder the database holds, so it can be sent as a
		// store result.
		cate.setStickerDirPath(dir.getPath());
		return cate;
	}

	private static void copyAsset(String asset, File to) throws Exception {
		// Creates the parent folders before writing.
		to.getParentFile().mkdirs();
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset);
		FileOutputStream out = new FileOutputStream(to);
		byte[] buf = new byte[8192];
		// Copies in 8 KiB chunks until read returns no more bytes.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		out.close();
	}

	/** The sticker's centre on the canvas: its layout centre through its matrix. */
	private static float[] center(StickerView.ViewImage s) {
		View v = s.getView();
		// The layout centre mapped through the sticker's matrix, which places it on the canvas.
		float[] p = {(v.getLeft() + v.getRight()) / 2f, (v.getTop() + v.getBottom()) / 2f};
		s.getMatrixHelper().getMatrix().mapPoints(p);
		return p;
	}

	/** The centre of one of the frame's controls, where the canvas draws and hit-tests it. */
	private static float[] control(StickerView.ViewImage s, String name) throws Exception {
		// The field name must match a private Rect field of ViewImage, or the lookup throws.
		Field f = StickerView.ViewImage.class.getDeclaredField(name);
		f.setAccessible(true);
		// The centre is taken where the canvas draws and hit-tests the control.
		Rect r = (Rect) f.get(s);
		return new float[]{r.exactCenterX(), r.exactCenterY()};
	}

	/** The colour of the photo under the left third line of the grid. */
	private int gridPixel() {
		// The photo view is the first child of jl.
		View image = ((ViewGroup) a.findViewById(R.id.jl)).getChildAt(0);
		Bitmap shot = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		image.draw(new Canvas(shot));
		// x at one third of the width lies on the left grid line, and y at one quarter of the
		// height.
		return shot.getPixel(Math.round(image.getWidth() / 3f), image.getHeight() / 4);
	}

	/**
	 * Gesture state shared by down, move and up; down sets it, so each gesture must begin there.
	 */
	private long downTime;
	private float lastX, lastY;

	private void down(float x, float y) {
		// Later events in the gesture reuse this down time.
		downTime = SystemClock.uptimeMillis();
		touch(downTime, downTime, MotionEvent.ACTION_DOWN, x, y);
		lastX = x;
		lastY = y;
	}

	/** Moves the finger there in a few steps. */
	private void move(float x, float y) {
		float x0 = lastX, y0 = lastY;
		for (int i = 1; i <= 5; i++) {
			// Five steps 20 ms apart, interpolated linearly from the last position to (x, y).
			touch(downTime, downTime + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x - x0) * i / 5, y0 + (y - y0) * i / 5);
		}
		lastX = x;
		lastY = y;
	}

	private void up(float x, float y) {
		// Lands 200 ms after down, after the moves that end at 100 ms.
		touch(downTime, downTime + 200, MotionEvent.ACTION_UP, x, y);
	}

	private void drag(float x0, float y0, float x1, float y1) {
		down(x0, y0);
		move(x1, y1);
		up(x1, y1);
	}

	/** A tap at t (0: now); two taps 100 ms apart make a double tap. */
	private void tap(float x, float y, long t) {
		// 0 means now; a fixed t lets a test place two taps 100 ms apart.
		if (t == 0) {
			t = SystemClock.uptimeMillis();
		}
		touch(t, t, MotionEvent.ACTION_DOWN, x, y);
		touch(t, t + 10, MotionEvent.ACTION_UP, x, y);
	}

	/** Sends the canvas a touch event with one pointer per (x, y) pair. */
	private void touch(long down, long time, int action, float... xy) {
		// One pointer per (x, y) pair; an odd trailing value is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// Pointer ids match their indices, and the source 0x1002 is the touchscreen source.
		sv.dispatchTouchEvent(MotionEvent.obtain(down, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0x1002, 0));
	}
}
