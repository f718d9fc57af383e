/*
 * Exercises the ad library under Robolectric: the ad activity's close button, the first
 * full-screen slot that showAD requests, how a load failure makes a location move on to its next
 * slip, how an exit location ranks ads it has shown, and a native ad's failure when a local HTTP
 * server answers with no ads. FailedAds hooks into each named ad's instance through AdConfigration
 * and records, in order, the keys whose load fails. Tests drain the main looper so posted
 * callbacks run before asserting. setUp initialises ADManager with the test application before
 * each test.
 */
package com.nordetix.adlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.nordetix.adlibrary.adManage.ADActivity;
import com.nordetix.adlibrary.adManage.ADConstants;
import com.nordetix.adlibrary.adManage.ADManager;
import com.nordetix.fontphoto.util.UrlUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLibraryTest {

	/** Records the ads whose load failure it hears. */
	private static class FailedAds extends ArrayList<String> implements AdStateListener {
		/**
		 * The instance is reached through the key's AdInfo, so tests register each key with
		 * AdConfigration before listening; returning this lets construction and listening chain.
		 */
		FailedAds listen(String... keys) {
			for (String key : keys) {
				AdConfigration.getInstance().getAdInfo(key).getAdInstance().addAdStateListener(this);
			}
			return this;
		}

		@Override
		public void onAdLoadFailed(AbsAd ad) {
			// Keys are appended in arrival order, so tests can check sequence with a List or
			// membership with a HashSet.
			add(ad.getAdKey());
		}

		@Override
		public void onAdLoadCompleted(AbsAd ad) {
		}

		@Override
		public void onAdDisplayed(AbsAd ad) {
		}

		@Override
		public void onAdDismissed(AbsAd ad) {
		}
	}

	@Before
	public void setUp() {
		ADManager.getInstance().init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void adActivityOpensAndClosesOnIvClose() {
		Activity activity = Robolectric.buildActivity(ADActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ADActivity.class)).setup().get();
		activity.findViewById(R.id.iv_close).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showAdRequestsSlotOneBeforeAnythingLoaded() {
		FailedAds failed = new FailedAds().listen(ADConstants.ADMOB_FULL_SCREEN_01,
				ADConstants.ADMOB_FULL_SCREEN_02, ADConstants.ADMOB_FULL_SCREEN_03);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Nothing is loaded yet; idling the main looper runs the requests and failure callbacks
		// that showAD sets going.
		ADManager.getInstance().showAD(host);
		shadowOf(Looper.getMainLooper()).idle();
		// No ad was ready, so the host starts no ad activity.
		assertNull(shadowOf(host).getNextStartedActivity());
		// each unit of slot 1 was requested (the slot re-requests units still loading when one fails)
		assertEquals(new HashSet<>(Arrays.asList(ADConstants.ADMOB_FULL_SCREEN_01, ADConstants.ADMOB_FULL_SCREEN_02,
				ADConstants.ADMOB_FULL_SCREEN_03)), new HashSet<>(failed));
	}

	@Test
	public void sourceLoadFailureReachesSlotWhichRequestsNextSlip() {
		AdConfigration configration = AdConfigration.getInstance();
		configration.registeAd(AdSource.FACEBOOK, AdType.NATIVE, "fb");
		// one try only: had it been requested with "fb" (3 tries), its failure would come first
		configration.registeAd(new AdInfo("banner", AdSource.ADMOB, AdType.BANNER, 0, 1));
		// Location 9 holds fb then banner, with the array {1} as its request slips; the expected
		// order fb then banner means banner is asked only after fb's failure reaches the location.
		configration.registeLocation(9, new String[]{"fb", "banner"}, null, new int[]{1});
		FailedAds failed = new FailedAds().listen("fb", "banner");
		AdController.getInstance().requestAd(9);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("fb", "banner"), failed);
	}

	@Test
	public void exitLocationRanksEarlierAdsHigher() {
		AdInfo first = new AdInfo("first", AdSource.ADMOB, AdType.BANNER), second = new AdInfo("second", AdSource.ADMOB, AdType.BANNER);
		for (AdInfo info : new AdInfo[]{first, second}) {
			// Stub instances always report loaded and do nothing when shown, so showAd(null)
			// exercises only the location's ranking state.
			info.setAdInstance(new AbsAd(info) {
				public void request() {}
				public void show(ViewGroup container, int layoutId) {}
				public void show(ViewGroup container) {}
				public void dismiss(ViewGroup container) {}
				public boolean isLoaded() { return true; }
				public int getSource() { return AdSource.ADMOB; }
				public void setRequestLocation(int location) {}
			});
		}
		BestMeExitLocationInfo location = new BestMeExitLocationInfo(8, new AdInfo[]{first, second}, null);
		location.showAd(null);
		// With both ads loaded, the later entry second does not outrank what the location showed
		// from earlier in its array.
		assertFalse(location.isHigherLevel(second));
	}

	@Test
	public void exitLocationAsksAFailedAdOnceThenTheNextSlip() {
		AdConfigration configration = AdConfigration.getInstance();
		configration.registeAd(new AdInfo("exit1", AdSource.ADMOB, AdType.BANNER, 0, 1));
		configration.registeAd(new AdInfo("exit2", AdSource.ADMOB, AdType.BANNER, 0, 1));
		configration.registeLocation(new BestMeExitLocationInfo.Builder(10, new String[]{"exit1", "exit2"})
				.setRequestSlips(new int[]{1}).build());
		FailedAds failed = new FailedAds().listen("exit1", "exit2");
		AdController.getInstance().requestAd(10);
		// Runs queued main-looper tasks one at a time, stopping when the looper is idle or after
		// 50 tasks, which bounds the run if tasks keep posting more.
		for (int i = 0; i < 50 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Each key appears once: exit1 is not asked again after failing, and exit2 is asked only
		// after it.
		assertEquals(Arrays.asList("exit1", "exit2"), failed);
	}

	@Test
	public void rcNativeReportsFailureWhenTheServerHasNoAd() throws Exception {
		// Port 0 on loopback lets the system pick a free port, read back through getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Every request gets a 200 response with JSON count 0, the no-ads answer this test
			// relies on.
			byte[] body = "{\"count\":0}".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Sets the system property named by UrlUtil.SERVER_PROPERTY to the local server's URL,
		// keeping the old value for the finally block.
		String old = System.setProperty(UrlUtil.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			AdConfigration.getInstance().registeAd(AdSource.NORDETIX, AdType.NATIVE, "rc");
			FailedAds failed = new FailedAds().listen("rc");
			AdConfigration.getInstance().getAdInfo("rc").getAdInstance().request();
			// The failure arrives asynchronously, so the loop sleeps 10 ms and drains the looper
			// up to 500 times, about 5 s, until a key is recorded.
			for (int i = 0; i < 500 && failed.isEmpty(); i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(Arrays.asList("rc"), failed);
		} finally {
			// Stops the server at once and restores the property even when an assertion fails.
			server.stop(0);
			System.setProperty(UrlUtil.SERVER_PROPERTY, old);
		}
	}
}
