/*
 * Drives MainActivity under Robolectric and checks what it shows and what it starts: the home
 * views, the rotating background, exit and back handling, the drawer's rate, share and feedback
 * intents, the profile and more-apps buttons, the rating dialog, the first-start font copy and the
 * new-font check against a local HTTP server. Most tests build the activity with start(), act on a
 * view, then read either the intent the application recorded through nextStarted() or the
 * preferences the activity wrote. Preference values written by one start are read by the next
 * start in the same test, which is how the counter, red-dot and rating tests observe earlier
 * starts. Background work is awaited by idling the main looper or by polling with Thread.sleep.
 */
package com.nordetix.fontphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.finnalwin.fontlab.R;
import com.nordetix.apps.AndroidApplicationsActivity;
import com.nordetix.filtereditor.prefs.ApplicationPerferences;
import com.nordetix.fontphoto.FontApplication;
import com.nordetix.fontphoto.constant.Constant;
import com.nordetix.fontphoto.util.PrefsUtil;
import com.nordetix.nocrop.net.FontUpdateManager;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Gives the new-font test a fresh data directory for its server, removed after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Reports external storage as mounted, so any code that checks the storage state before
		// touching files finds it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private MainActivity start() {
		// setup() drives the activity through create, start, resume and visible, so its views are
		// attached and isShown() can return true.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private Intent nextStarted() {
		// Takes the next recorded intent off the application's queue, so successive calls in one
		// test return successive starts in order, and null once none is left.
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Depth-first search returning the first TextView whose text equals text exactly, or null if
	 * no view matches; used to reach dialog buttons by their label.
	 */
	private static View findByText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findByText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void homeStartsThroughFontApplicationAndShowsItsViews() {
		MainActivity activity = start();
		assertTrue(activity.getApplication() instanceof FontApplication);
		assertTrue(activity.findViewById(R.id.picker_instagram).isShown());
		assertTrue(activity.findViewById(R.id.picker_gift).isShown());
		assertNotNull(((ImageView) activity.findViewById(R.id.choose_bg)).getDrawable());
	}

	@Test
	public void launchCounterRotatesTheFiveBackgroundPairs() {
		// Six starts cover one full cycle of five plus one: the stored counter reads (i + 1) % 5,
		// so 1, 2, 3, 4, 0 and then 1 again, and the sixth background must match the first.
		int[] colors = new int[6];
		for (int i = 0; i < 6; i++) {
			MainActivity activity = start();
			Bitmap bg = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.choose_bg)).getDrawable()).getBitmap();
			// The corner pixel is enough to tell the backgrounds apart; consecutive starts among
			// the first five must differ.
			colors[i] = bg.getPixel(0, 0);
			assertEquals((i + 1) % 5, PrefsUtil.getInt(app, "prefs", "key_launch_count", -1));
		}
		for (int i = 1; i < 5; i++) {
			assertTrue(colors[i] != colors[i - 1]);
		}
		assertEquals(colors[0], colors[5]);
	}

	@Test
	public void exitIntentFinishesAtOnce() {
		// Only create() is called because the exit extra makes the activity finish inside
		// onCreate; the null picker_gift shows the layout was never set.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_EXIT, true)).create().get();
		assertTrue(activity.isFinishing());
		assertNull(activity.findViewById(R.id.picker_gift));
	}

	@Test
	public void backExitsTheAppThroughFontApplication() {
		// Back does not simply finish: it starts MainActivity again with KEY_EXIT and CLEAR_TOP,
		// the intent that the test above shows finishes at once.
		MainActivity activity = start();
		activity.onBackPressed();
		Intent exit = nextStarted();
		assertEquals(MainActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue(exit.getBooleanExtra(MainActivity.KEY_EXIT, false));
		assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void drawerMenuOpensAndItsItemsStartTheirIntents() {
		MainActivity activity = start();
		activity.findViewById(R.id.picker_slidingmenu_toggle).performClick();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.my_drawer_layout);
		// Sixty 16 ms frames, about one second, with computeScroll called each frame so the
		// drawer's settle animation advances to fully open.
		for (int frame = 0; frame < 60; frame++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

		activity.findViewById(R.id.sliding_menu_rate).performClick();
		// The rate item opens a store page whose link ends with this application's own package id.
		assertTrue(nextStarted().getDataString().endsWith("id=" + app.getPackageName()));

		activity.findViewById(R.id.sliding_menu_share).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.ft_share_msg)));

		activity.findViewById(R.id.sliding_menu_feedback).performClick();
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		// The feedback body carries the device model between commas, so a plain contains check
		// finds it.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("," + Build.MODEL + ","));
	}

	@Test
	public void feedbackWithoutMailAppShowsTheToast() {
		MainActivity activity = start();
		// With checkActivities(true), starting an intent that no activity resolves throws, which
		// sends the feedback click into its no-mail-client branch.
		shadowOf(app).checkActivities(true);
		activity.findViewById(R.id.sliding_menu_feedback).performClick();
		assertEquals("You have no install mail client", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void followOpensTheProfileAndHidesTheRedDot() {
		MainActivity activity = start();
		activity.findViewById(R.id.picker_instagram).performClick();
		// Idling 400 ms lets work posted with a delay run before the started intent is read.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertTrue(nextStarted().getDataString().contains("instagram.com/_u/example_account"));
		assertEquals(View.GONE, activity.findViewById(R.id.instagram_red).getVisibility());
		// A second start must also hide the dot, so the hidden state has to outlive the first
		// activity.
		assertEquals(View.GONE, start().findViewById(R.id.instagram_red).getVisibility());
	}

	@Test
	public void moreAppsListsTheAppsAndOpensTheTappedOnesStorePage() {
		MainActivity home = start();
		home.findViewById(R.id.picker_gift).performClick();
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		Intent more = nextStarted();
		assertEquals(AndroidApplicationsActivity.class.getName(), more.getComponent().getClassName());

		Activity activity = Robolectric.buildActivity(AndroidApplicationsActivity.class, more).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_applications);
		// Six entries; position 1 maps to the frameart package, whose store page and analytics
		// event name are checked below.
		assertEquals(6, list.getAdapter().getCount());
		// Clearing the log makes get(0) the entry written by this one click.
		ShadowLog.clear();
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertTrue(nextStarted().getDataString().endsWith("id=" + activity.getString(R.string.rc_frameart_package)));
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(0).msg.endsWith(activity.getString(R.string.rc_frameart_eventname)));
	}

	@Test
	public void ratingDialogShowsOnTheThirdStartAndNotAfterNoMore() {
		// Two recorded starts plus the start below make three, the start on which the rating
		// dialog appears.
		ApplicationPerferences.addApplicationStartTime(app);
		ApplicationPerferences.addApplicationStartTime(app);
		MainActivity activity = start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Tapping "no more" dismisses the dialog and marks the app as commented, which keeps the
		// dialog from returning.
		findByText(dialog.getWindow().getDecorView(), activity.getString(R.string.ft_home_comment_no_more)).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(ApplicationPerferences.isCommented(app));

		// After the reset getLatestDialog returns null unless a new dialog is shown.
		ShadowDialog.reset();
		start();
		start();
		// Two earlier starts, one start with the dialog and two more make five.
		assertEquals(5, ApplicationPerferences.getApplicationStartTime(app));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void ratingDialogNowOpensTheStorePage() {
		ApplicationPerferences.addApplicationStartTime(app);
		ApplicationPerferences.addApplicationStartTime(app);
		MainActivity activity = start();
		// The "now" button opens the same store page as the drawer's rate item and also sets the
		// commented flag.
		findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.ft_home_comment_now)).performClick();
		assertTrue(nextStarted().getDataString().endsWith("id=" + app.getPackageName()));
		assertTrue(ApplicationPerferences.isCommented(app));
	}

	@Test
	public void firstStartCopiesTheLocalFonts() throws Exception {
		File fonts = new File(Constant.FONT_PATH + "/General_ABC");
		// Deleting earlier copies makes the file count below reflect only this start's copy.
		File[] copied = fonts.listFiles();
		for (int i = 0; copied != null && i < copied.length; i++) {
			copied[i].delete();
		}
		start();
		// The copy runs off the main thread, so this polls the init flag every 100 ms for up to 60
		// seconds without idling the looper.
		for (int i = 0; i < 600 && !PrefsUtil.getBoolean(app, "config", "local_typeface_init_suc", false); i++) {
			Thread.sleep(100);
		}
		assertTrue(PrefsUtil.getBoolean(app, "config", "local_typeface_init_suc", false));
		// Each local font must have been copied; the count equals LOCAL_FONT_NUM.
		assertEquals(Constant.LOCAL_FONT_NUM, fonts.list().length);
	}

	@Test
	public void newFontCheckKeepsTheServersMaxIdAndAsksOncePerDay() throws Exception {
		File data = tmp.newFolder("data");
		File fonts = new File(data, "fonts");
		fonts.mkdir();
		// Two font files with ids 1 and 2 by their leading number, so the server's highest id is
		// 2.
		new File(fonts, "1_a.ttf").createNewFile();
		new File(fonts, "2_b.ttf").createNewFile();
		HttpServer server = StoreServer.start(0, data);
		String setting = System.getProperty("fontlab.server");
		// Points the font check at the loopback server on its random port; the earlier value is
		// restored in finally.
		System.setProperty("fontlab.server", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			FontUpdateManager manager = FontUpdateManager.getInstance();
			assertFalse(manager.hasNewFont());
			start();
			// Polls up to 10 seconds, idling the looper so a result posted back to the main thread
			// is delivered.
			for (int i = 0; i < 100 && !manager.hasNewFont(); i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
			}
			assertTrue(manager.hasNewFont());
			// Shown id 1 is below the server's 2, so a new font is still reported; at 2 it no
			// longer is.
			manager.setMaxShownFontId(1);
			assertTrue(manager.hasNewFont());
			manager.setMaxShownFontId(2);
			assertFalse(manager.hasNewFont());

			// Within 24 h a new start asks the server nothing, so a font added there stays unseen.
			new File(fonts, "3_c.ttf").createNewFile();
			start();
			// One second gives a request, had one been sent, time to finish before the check.
			Thread.sleep(1000);
			ShadowLooper.idleMainLooper();
			assertFalse(manager.hasNewFont());
		} finally {
			System.setProperty("fontlab.server", setting);
			server.stop(0);
		}
	}
}
