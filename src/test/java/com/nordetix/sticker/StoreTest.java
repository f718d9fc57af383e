/*
 * Exercises the sticker and typeface stores as the editor reaches them: each store is started for
 * a result from the editor field, its recorded intent built into a real activity, and each
 * preview's result handed back with receiveResult. One StoreServer on loopback serves
 * stubs/server/data for the whole class, with its address put in UrlUtil.SERVER_PROPERTY before
 * any test and restored after all. Downloads are observed through the sticker database, and every
 * asynchronous wait goes through waitFor, which idles the main looper between checks and fails
 * after 10 seconds.
 */
package com.nordetix.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.finnalwin.fontlab.R;
import com.nordetix.fontphoto.activity.EditorFixture;
import com.nordetix.fontphoto.activity.ThirdVersionEditActivity;
import com.nordetix.fontphoto.util.UrlUtil;
import com.nordetix.nocrop.sticker.widget.StickerView;
import com.nordetix.sticker.activity.CatePreviewActivity;
import com.nordetix.sticker.activity.FontStoreActivity;
import com.nordetix.sticker.activity.FontTypefaceStoreActivity;
import com.nordetix.sticker.activity.StickerCatePreviewActivity;
import com.nordetix.sticker.activity.StoreActivity;
import com.nordetix.sticker.bean.StickerCate;
import com.nordetix.sticker.db.DatabaseHelper;
import com.nordetix.sticker.widget.StoreNewImageView;
import com.sun.net.httpserver.HttpServer;

import it.sephiroth.android.library.widget.HListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.StoreServer;

/** The sticker and typeface stores as the editor opens them, against stubs/server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/**
	 * Shared by all tests; the thumbnail test swaps the property to another server and points it
	 * back here afterwards.
	 */
	private static HttpServer server;
	/**
	 * The property value from before the class, restored once all tests are done.
	 */
	private static String oldSetting;
	/**
	 * The activity that opens the stores; a bare Activity by default, replaced by a real editor in
	 * the long-press test.
	 */
	private Activity editor;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		server = StoreServer.start(0, new File("stubs/server/data"));
		oldSetting = System.setProperty(UrlUtil.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
		System.setProperty(UrlUtil.SERVER_PROPERTY, oldSetting);
	}

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A bare activity as caller: its shadow records the start-for-result intents that
		// openStore reads.
		editor = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void stickerStoreListsPacksNewestFirstAndRefreshes() throws Exception {
		StoreActivity store = openStore(false);
		ListView list = store.findViewById(R.id.lv_store);
		// Four packs, with Squares first and not marked downloaded, then Dots.
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Squares", ((TextView) row.findViewById(R.id.tv_store_name)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.tv_store_downloaded).getVisibility());
		assertEquals("Dots", ((StickerCate) list.getAdapter().getItem(1)).getName());

		MenuItem refresh = shadowOf(store).getOptionsMenu().findItem(R.id.menu_sticker_store_refresh);
		// Refresh shows an action view while loading; waitFor passes once the reload ends and the
		// view is removed.
		store.onOptionsItemSelected(refresh);
		assertNotNull(refresh.getActionView());
		waitFor(() -> refresh.getActionView() == null);
	}

	@Test
	public void downloadedStickerPackGoesToTheEditor() throws Exception {
		StoreActivity store = openStore(false);
		Activity preview = download(store, 1);
		// Position 1 is the Dots pack; its preview shows three thumbnails and reaches 100 percent.
		assertEquals(3, ((GridView) preview.findViewById(R.id.gv_previews)).getAdapter().getCount());
		assertEquals("100%", ((TextView) preview.findViewById(R.id.tv_progerss)).getText().toString());

		// Using the pack finishes the store with RESULT_OK and the pack as extra: id 1, three png
		// files unpacked, no zip left beside them, and a database row with the same directory.
		assertTrue(store.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
		StickerCate cate = (StickerCate) shadowOf(store).getResultIntent().getSerializableExtra("sticker_cate");
		assertEquals(1, cate.getId());
		assertEquals(Arrays.asList("01.png", "02.png", "03.png"), sorted(new File(cate.getStickerDirPath()).list()));
		assertTrue(!new File(cate.getStickerDirPath() + ".zip").exists());
		List<StickerCate> downloaded = DatabaseHelper.getStickerDatabase(store).getDownloadedStickerCatesByType(0);
		assertEquals(cate.getStickerDirPath(), downloaded.get(0).getStickerDirPath());
	}

	@Test
	public void downloadedTypefacePackHoldsFonts() throws Exception {
		// The typeface store is opened with type 2, which the pack in the result carries.
		StoreActivity store = openStore(true);
		Activity preview = download(store, 0);
		// preview.jpg is shown large, the other thumbnails in the grid
		assertEquals(2, ((GridView) preview.findViewById(R.id.gv_previews)).getAdapter().getCount());
		StickerCate cate = (StickerCate) shadowOf(store).getResultIntent().getSerializableExtra("sticker_cate");
		assertEquals(2, cate.getType());
		for (File font : new File(cate.getStickerDirPath()).listFiles()) {
			// Each unpacked file must load as a typeface.
			assertNotNull(Typeface.createFromFile(font));
		}
	}

	@Test
	public void typefacePreviewsOfAPackWithoutThumbnailsOpen() throws Exception {
		// Creates store/2/5_Empty/preview with nothing inside, so pack 5 of type 2 has no
		// thumbnails.
		tmp.newFolder("store", "2", "5_Empty", "preview");
		HttpServer empty = StoreServer.start(0, tmp.getRoot());
		System.setProperty(UrlUtil.SERVER_PROPERTY, "http://127.0.0.1:" + empty.getAddress().getPort());
		try {
			StickerCate cate = new StickerCate();
			cate.setId(5);
			cate.setName("Empty");
			// Both preview screens are started for the same pack; the loop reads their two
			// recorded intents in order and each grid must end up with an empty adapter.
			CatePreviewActivity.startActivityForResult(editor, 2, cate, 0);
			StickerCatePreviewActivity.startActivityForResult(editor, 2, cate, 0);
			for (int i = 0; i < 2; i++) {
				GridView grid = start(shadowOf(editor).getNextStartedActivityForResult().intent).findViewById(R.id.gv_previews);
				waitFor(() -> grid.getAdapter() != null);
				assertEquals(0, grid.getAdapter().getCount());
			}
		} finally {
			empty.stop(0);
			// Restored to the class server rather than oldSetting, since later tests still use it.
			System.setProperty(UrlUtil.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		}
	}

	@Test
	public void badgeShowsUntilTheStoreIsSeen() throws Exception {
		StoreNewImageView badge = new StoreNewImageView(editor);
		// The new badge turns visible once its check finds a new pack; opening the store hides it.
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		openStore(false);
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void failedDownloadLeavesNoDownloadedRow() throws Exception {
		StoreActivity store = openStore(false);
		StickerCate cate = (StickerCate) ((ListView) store.findViewById(R.id.lv_store)).getAdapter().getItem(0);
		// Points the download at 99.zip in place of 2.zip, a request this test expects to fail.
		cate.setDownloadUrl(cate.getDownloadUrl().replace("/zip/2.zip", "/zip/99.zip"));
		// Opens the preview for store type 0, so the database check below looks at type 0.
		StickerCatePreviewActivity.startActivityForResult(store, 0, cate, 1);
		Activity preview = Robolectric.buildActivity(StickerCatePreviewActivity.class,
				shadowOf(store).getNextStartedActivityForResult().intent).setup().get();
		preview.findViewById(R.id.circleProgressButton).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(preview.getString(R.string.ft_edit_sticker_download_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(DatabaseHelper.getStickerDatabase(store).getDownloadedStickerCatesByType(0).isEmpty());
	}

	@Test
	public void reloadingKeepsDownloadedPacks() throws Exception {
		openStore(false);
		// Marks pack 2, the Squares row, as downloaded with a directory; a reloaded store must
		// keep that mark.
		DatabaseHelper.getStickerDatabase(editor).setStickerDownloaded(2, "/sdcard/.nordetix/store/2", 1000L);
		StoreActivity store = openStore(false);
		ListView list = store.findViewById(R.id.lv_store);
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_store_downloaded).getVisibility());
		// a downloaded pack goes straight back to the editor
		list.performItemClick(row, 0, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
		assertEquals("/sdcard/.nordetix/store/2",
				((StickerCate) shadowOf(store).getResultIntent().getSerializableExtra("sticker_cate")).getStickerDirPath());
	}

	@Test
	public void longPressRemovesADownloadedPackAndBackTakesItsStickersOffThePhoto() throws Exception {
		// A real editor with a plain grey photo, so a chosen pack places stickers on its
		// StickerView.
		ThirdVersionEditActivity photo = EditorFixture.open(EditorFixture.photo(tmp, "photo.jpg", Color.GRAY, Color.GRAY));
		editor = photo;
		StoreActivity store = openStore(false);
		download(store, 1);
		File dir = new File(((StickerCate) shadowOf(store).getResultIntent().getSerializableExtra("sticker_cate")).getStickerDirPath());
		// Passes the store's result to the editor as the editor would receive it.
		shadowOf(photo).receiveResult(store.getIntent(), shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
		EditorFixture.settle();
		((HListView) photo.findViewById(R.id.hlist_sticker)).performItemClick(null, 0, 0);
		EditorFixture.settle();
		StickerView sv = (StickerView) ((ViewGroup) photo.findViewById(R.id.jl)).getChildAt(1);
		assertEquals(1, sv.getImageSticker().size());

		// removed and downloaded again in one visit: not reported, the sticker stays
		store = openStore(false);
		ListView list = store.findViewById(R.id.lv_store);
		// A long press on position 1 removes the downloaded pack; it is then downloaded again and
		// the preview left with back.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		download(store, 1, false);
		store.onBackPressed();
		assertNull(shadowOf(store).getResultIntent());
		shadowOf(photo).receiveResult(store.getIntent(), shadowOf(store).getResultCode(), null);
		EditorFixture.settle();
		assertEquals(1, sv.getImageSticker().size());

		// This time the pack is only removed: the result tells the editor, which drops its
		// sticker, and the directory, the downloaded mark and the database row all go.
		store = openStore(false);
		list = store.findViewById(R.id.lv_store);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		store.onBackPressed();
		shadowOf(photo).receiveResult(store.getIntent(), shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
		EditorFixture.settle();
		assertEquals(0, sv.getImageSticker().size());
		assertTrue(!dir.exists());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_store_downloaded).getVisibility());
		assertTrue(DatabaseHelper.getStickerDatabase(store).getDownloadedStickerCatesByType(0).isEmpty());
	}

	/** Opens a store as the editor does and waits for its list. */
	private StoreActivity openStore(boolean typeface) throws Exception {
		// The typeface store is requested with code 5002 and type 2, the sticker store with 20000
		// and type 0.
		if (typeface) {
			FontTypefaceStoreActivity.startActivityForResult(editor, 5002, 2);
		} else {
			FontStoreActivity.startActivityForResult(editor, 20000, 0);
		}
		// The store is built from the intent the editor just recorded, then waited on until its
		// list has rows.
		StoreActivity store = (StoreActivity) start(shadowOf(editor).getNextStartedActivityForResult().intent);
		ListView list = store.findViewById(R.id.lv_store);
		waitFor(() -> list.getAdapter().getCount() > 0);
		return store;
	}

	/** Taps a pack, downloads it in its preview, taps "use" and hands the preview's result to the store. */
	private Activity download(StoreActivity store, int position) throws Exception {
		return download(store, position, true);
	}

	/** As above; without use, the preview is left with back. */
	private Activity download(StoreActivity store, int position, boolean use) throws Exception {
		((ListView) store.findViewById(R.id.lv_store)).performItemClick(null, position, 0);
		// The request is kept so its store-type extra picks the database rows to wait for and the
		// preview's result returns under the same request.
		Intent request = shadowOf(store).getNextStartedActivityForResult().intent;
		Activity preview = start(request);
		GridView grid = preview.findViewById(R.id.gv_previews);
		waitFor(() -> grid.getAdapter() != null);
		View button = preview.findViewById(R.id.circleProgressButton);
		// The first tap starts the download; the wait below ends once the database holds a
		// downloaded pack of this store's type.
		button.performClick();
		waitFor(() -> !DatabaseHelper.getStickerDatabase(store).getDownloadedStickerCatesByType(
				request.getIntExtra("param_key_store_type", -1)).isEmpty());
		if (use) {
			// A second tap on the same button uses the pack, finishing the preview with a result.
			button.performClick();
		} else {
			preview.onBackPressed();
		}
		assertTrue(preview.isFinishing());
		// Both paths must finish the preview before its result code and intent are passed to the
		// store.
		shadowOf(store).receiveResult(request, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		return preview;
	}

	private static Activity start(Intent intent) throws Exception {
		// Resolves the target class by name, so one helper builds stores and previews alike;
		// asSubclass throws ClassCastException for a class that is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static List<String> sorted(String[] names) {
		// Sorts in place, since File.list returns names in no set order.
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// A 10-second deadline: each pass checks the condition, fails with "timed out" once past
		// the deadline, then sleeps 20 ms and idles the main looper so posted results arrive.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}
}
