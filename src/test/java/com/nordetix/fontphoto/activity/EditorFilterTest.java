/*
 * Each test opens ThirdVersionEditActivity on an 800x600 photo whose halves are LEFT and RIGHT,
 * then taps buttons, list rows and sliders, and compares screen colours sampled at 30% and 70%
 * across the photo view, at half its height. Two samples count as near when each pair's summed RGB
 * difference is under 20. await polls until the processing view is gone and a condition holds,
 * then settle lets a second of main-looper time pass. EditorFixture makes the photo, opens the
 * editor and samples the drawn window.
 */
package com.nordetix.fontphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.StateSet;
import android.view.View;
import android.widget.SeekBar;

import com.finnalwin.fontlab.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.sephiroth.android.library.widget.HListView;

import java.util.concurrent.Callable;

/** The editor's filter list and adjust effects, driven as a user would from the opened editor. */
@RunWith(RobolectricTestRunner.class)
public class EditorFilterTest {
	/**
	 * Distinct colours let the left and right samples be told apart and give the sharpening test
	 * an edge at the middle.
	 */
	private static final int LEFT = Color.rgb(200, 120, 60), RIGHT = Color.rgb(60, 130, 190);

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private ThirdVersionEditActivity activity;

	/** Opens the editor as MainActivity does, on a JPEG photo whose left and right halves differ. */
	@Before
	public void open() throws Exception {
		activity = EditorFixture.open(EditorFixture.photo(tmp, "a.jpg", LEFT, RIGHT));
	}

	private static void settle() {
		EditorFixture.settle();
	}

	/**
	 * Waits (up to 20 s) for the work the editor does on other threads, until the condition holds and the
	 * processing overlay is gone.
	 */
	private void await(Callable<Boolean> done) throws Exception {
		View processing = activity.findViewById(R.id.processing);
		// At most 2000 rounds of 10 ms, about 20 s; the overlay must be gone and the condition
		// true at the same check.
		for (int i = 0; i < 2000 && (processing.getVisibility() != View.GONE || !done.call()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Asserting after the loop makes a timeout fail here instead of passing silently.
		assertTrue(processing.getVisibility() == View.GONE && done.call());
		settle();
	}

	/** The colours the user sees at the middle of the left and right halves of the photo. */
	private int[] seen() {
		// fy 0.5 with fx 0.3 and 0.7 lands in the middle of each half.
		return EditorFixture.seen(activity, 0.5f, 0.3f, 0.7f);
	}

	private static int distance(int a, int b) {
		// Sum of per-channel differences, 0 to 765, ignoring alpha; LEFT against RIGHT gives 140 +
		// 10 + 130 = 280.
		return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
	}

	private static boolean near(int[] a, int[] b) {
		// Both sides must be within 20, so a change on either side makes two samples not near.
		return distance(a[0], b[0]) < 20 && distance(a[1], b[1]) < 20;
	}

	private Callable<Boolean> differsFrom(final int[] before) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Takes a fresh screen sample on every call, so await can poll it.
				return !near(seen(), before);
			}
		};
	}

	private void click(int id) {
		View view = activity.findViewById(id);
		// Fails when the control is not on screen, which catches a panel that did not open.
		assertTrue(view.isShown());
		view.performClick();
		settle();
	}

	/** Taps the row at position in the list with this id. */
	private void tap(int listId, int position) {
		HListView list = (HListView) activity.findViewById(listId);
		// getChildAt(position) needs that row already laid out as a child; a position past the
		// children gives null.
		list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
	}

	/** Drags the slider with this id to progress and lets it go. */
	private void slide(int id, int progress) {
		SeekBar bar = (SeekBar) activity.findViewById(id);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		// Mirrors a drag: start tracking, progress change, stop tracking, so work done on release
		// runs.
		listener.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		listener.onStopTrackingTouch(bar);
	}

	/** btn_edit, then iv_filter: the filter list. */
	private void openFilters() {
		click(R.id.btn_edit);
		click(R.id.iv_filter);
	}

	/** btn_edit, then iv_effect: the adjust panel, once the photo is in the effect preview. */
	private void openEffects() throws Exception {
		click(R.id.btn_edit);
		click(R.id.iv_effect);
		awaitCover(View.GONE);
	}

	/** The cover over the effect preview goes when the preview is ready and comes back with the confirmed photo. */
	private void awaitCover(final int visibility) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.findViewById(R.id.gpuimage_cover).getVisibility() == visibility;
			}
		});
	}

	private void pickFilter(int position) throws Exception {
		// Sampling before the tap lets await wait until the photo visibly changes.
		int[] before = seen();
		tap(R.id.hlist_filter, position);
		await(differsFrom(before));
	}

	@Test
	public void aFilterChangesThePhotoAndConfirmKeepsIt() throws Exception {
		int[] original = seen();
		openFilters();
		pickFilter(1);
		int[] filtered = seen();
		// Confirm must keep the filtered colours and bring back the edit menu with iv_filter
		// shown.
		click(R.id.iv_filter_confirm);
		assertTrue(near(filtered, seen()));
		assertTrue(activity.findViewById(R.id.iv_filter).isShown());
		assertFalse(near(original, seen()));
	}

	@Test
	public void filterStrengthZeroAndHundredDiffer() throws Exception {
		int[] original = seen();
		openFilters();
		pickFilter(1);
		int[] full = seen();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_seekbar).getVisibility());
		// Strength 0 must give back the original colours and 100 the full filter.
		slide(R.id.sb_filter, 0);
		await(differsFrom(full));
		assertTrue(near(original, seen()));
		slide(R.id.sb_filter, 100);
		await(differsFrom(original));
		assertTrue(near(full, seen()));
	}

	@Test
	public void cancelRestoresThePhoto() throws Exception {
		int[] original = seen();
		openFilters();
		pickFilter(3);
		click(R.id.iv_filter_cancel);
		assertTrue(near(original, seen()));

		// After the cancel the edit menu is back, so iv_effect opens the adjust panel; cancelling
		// an effect must likewise restore the photo.
		click(R.id.iv_effect);
		awaitCover(View.GONE);
		slide(R.id.sb_effect, 100);
		assertFalse(near(original, seen()));
		click(R.id.iv_effect_cancel);
		assertTrue(near(original, seen()));
	}

	@Test
	public void brightnessUpLightensAndSaturationZeroGreys() throws Exception {
		int[] original = seen();
		openEffects();
		// Raising the slider on the panel's opening effect must add more than 60 to each side's
		// R+G+B sum.
		slide(R.id.sb_effect, 80);
		int[] light = seen();
		for (int i = 0; i < 2; i++) {
			assertTrue(Color.red(light[i]) + Color.green(light[i]) + Color.blue(light[i])
					> Color.red(original[i]) + Color.green(original[i]) + Color.blue(original[i]) + 60);
		}
		// Row 2 at 0 must remove colour: after confirm each sample's channels lie within 8 of each
		// other, and red above 160 shows the left side kept the earlier lightening.
		tap(R.id.image_effect_menu_list, 2);
		slide(R.id.sb_effect, 0);
		click(R.id.iv_effect_confirm);
		awaitCover(View.VISIBLE);
		for (int c : seen()) {
			assertTrue(Integer.toHexString(c), Math.abs(Color.red(c) - Color.green(c)) < 8 && Math.abs(Color.green(c) - Color.blue(c)) < 8);
		}
		assertTrue(Color.red(seen()[0]) > 160);
	}

	@Test
	public void theAppliedFilterIsMarkedAndKeptOnReopening() throws Exception {
		openFilters();
		pickFilter(5);
		int[] filtered = seen();
		click(R.id.iv_filter_confirm);
		click(R.id.iv_filter);
		HListView list = (HListView) activity.findViewById(R.id.hlist_filter);
		for (int i = 0; i < list.getChildCount(); i++) {
			int layer = ((ColorDrawable) list.getChildAt(i).findViewById(R.id.color_layer).getBackground()).getColor();
			// Only row 5, the applied filter, has a colour layer other than 0, the fully
			// transparent colour.
			assertEquals("row " + i, i == 5, layer != 0);
		}
		click(R.id.iv_filter_confirm);
		// Reopening effects must start from the filtered photo, showing the filter was kept.
		click(R.id.iv_effect);
		awaitCover(View.GONE);
		assertTrue(near(filtered, seen()));
	}

	@Test
	public void theAppliedFilterTappedOnReopeningTakesItsStrength() throws Exception {
		int[] original = seen();
		openFilters();
		pickFilter(5);
		int[] filtered = seen();
		click(R.id.iv_filter_confirm);
		click(R.id.iv_filter);
		// Tapping the already applied filter shows its strength slider, and 0 there must undo the
		// filter.
		tap(R.id.hlist_filter, 5);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.findViewById(R.id.ll_seekbar).getVisibility() == View.VISIBLE;
			}
		});
		slide(R.id.sb_filter, 0);
		await(differsFrom(filtered));
		assertTrue(near(original, seen()));
	}

	@Test
	public void originBringsBackTheUnfilteredPhoto() throws Exception {
		int[] original = seen();
		openFilters();
		pickFilter(5);
		click(R.id.iv_filter_confirm);
		click(R.id.iv_filter);
		tap(R.id.hlist_filter, 0);
		// seen() is taken now, so await waits until the filtered colours change.
		await(differsFrom(seen()));
		assertTrue(near(original, seen()));
	}

	@Test
	public void sharpnessUpSharpensTheEdgeBetweenTheHalves() throws Exception {
		openEffects();
		tap(R.id.image_effect_menu_list, 6);
		slide(R.id.sb_effect, 100);
		// Along the edge between the halves, sharpening takes each side beyond its own colour, away from the other.
		View jl = activity.findViewById(R.id.jl);
		// 21 samples one pixel apart, from 10 px left to 10 px right of the photo view's centre
		// line.
		float[] fx = new float[21];
		for (int i = 0; i < fx.length; i++) {
			fx[i] = 0.5f + (i - 10f) / jl.getWidth();
		}
		int[] row = EditorFixture.seen(activity, 0.5f, fx);
		int maxRed = 0, minRed = 255;
		for (int c : row) {
			maxRed = Math.max(maxRed, Color.red(c));
			minRed = Math.min(minRed, Color.red(c));
		}
		// Overshoot shows on both sides: red must pass LEFT's 200 by 20 somewhere and fall below
		// RIGHT's 60 by 20 somewhere.
		assertTrue("max red " + maxRed, maxRed > Color.red(LEFT) + 20);
		assertTrue("min red " + minRed, minRed < Color.red(RIGHT) - 20);
	}

	@Test
	public void anEffectValueSurvivesSwitchingEffects() throws Exception {
		openEffects();
		slide(R.id.sb_effect, 80);
		tap(R.id.image_effect_menu_list, 1);
		slide(R.id.sb_effect, 30);
		tap(R.id.image_effect_menu_list, 0);
		SeekBar bar = (SeekBar) activity.findViewById(R.id.sb_effect);
		// Each effect keeps its own slider value: 80 for row 0, 30 for row 1.
		assertEquals(80, bar.getProgress());
		tap(R.id.image_effect_menu_list, 1);
		assertEquals(30, bar.getProgress());
		HListView list = (HListView) activity.findViewById(R.id.image_effect_menu_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			int[] state = list.getChildAt(i).findViewById(R.id.listitem_menu_icon).getDrawableState();
			// Only the selected row 1 has its icon in the activated state.
			assertEquals("effect " + i, i == 1, StateSet.stateSetMatches(new int[]{android.R.attr.state_activated}, state));
		}
	}
}
