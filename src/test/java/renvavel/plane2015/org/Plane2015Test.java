/*
 * Robolectric tests drive the Plane2015 activity through launch from the logo screen, startup, the
 * back-key exit prompt, billing result callbacks and its static device helpers. After each step
 * that posts work, the tests idle the main looper so that queued messages, such as those
 * IAPHandler handles, run before the asserts. Billing outcomes are checked through text captured
 * from System.out, which is swapped in before every test and restored after it.
 */
package renvavel.plane2015.org;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import renvavel.platform.QRLogoActivity;

@RunWith(RobolectricTestRunner.class)
public class Plane2015Test {
	/**
	 * Kept so restorePrinted can put the real stream back once the test ends.
	 */
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void capturePrinted() {
		// Autoflush is on, so each println is in the buffer before printed() reads it.
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
	}

	@After
	public void restorePrinted() {
		System.setOut(stdout);
	}

	/**
	 * Decodes as UTF-8 to match the capturing stream, so the Chinese result texts compare as
	 * written.
	 */
	private String printed() {
		return printed.toString(StandardCharsets.UTF_8);
	}

	/**
	 * setup() runs create, start and resume, and idling then delivers anything posted during
	 * startup, so the init toast and the dialog dismissal are done when this returns.
	 */
	private Plane2015 startGame() {
		Plane2015 game = Robolectric.buildActivity(Plane2015.class).setup().get();
		shadowOf(getMainLooper()).idle();
		return game;
	}

	/**
	 * Idling runs whatever the order posted to the main looper, so its printed result exists
	 * before the caller asserts.
	 */
	private void order(int index) {
		Plane2015.sendCheckFeeMessage(index);
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void launcherOpensGameAndFinishes() {
		QRLogoActivity logo = Robolectric.buildActivity(QRLogoActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(Plane2015.class.getName(), next.getComponent().getClassName());
		// This is an exact match, so any extra flag on the intent fails the test.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
		assertTrue(logo.isFinishing());
		Plane2015 game = Robolectric.buildActivity(Plane2015.class, next).setup().get();
		assertFalse(game.isFinishing());
	}

	@Test
	public void gameStartShowsInitResultAndDismissesWaitDialog() {
		Plane2015 game = startGame();
		// Only the prefix is checked, so the reason text that follows may vary.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("初始化结果："));
		// The latest dialog is the startup wait dialog, which must already be closed.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof ProgressDialog);
		assertFalse(wait.isShowing());
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(AudioManager.STREAM_MUSIC, game.getVolumeControlStream());
		assertTrue(shadowOf(game).getContentView() instanceof Cocos2dxGLSurfaceView);
	}

	@Test
	public void backKeyAsksBeforeExit() {
		Plane2015 game = startGame();
		Dialog wait = ShadowDialog.getLatestDialog();
		// A repeat count of 1 marks a held key, and the latest dialog staying the same shows that
		// no exit prompt opened.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		assertSame(wait, ShadowDialog.getLatestDialog());

		// A fresh press returns true, meaning the key was consumed, and opens the exit prompt.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.is_exit), shadowOf(exit).getMessage());
		// The negative button closes the prompt and leaves the activity running.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(exit.isShowing());
		assertFalse(game.isFinishing());

		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The positive button confirms the exit, so the activity finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void unpaidOrderReportsFailure() {
		startGame();
		// The stub answers every order with BILLING_UNAVAILABLE and null details, so that reason
		// is what gets printed.
		order(3);
		assertEquals(3, Plane2015.smsType);
		assertTrue(printed().contains("订购结果：" + Purchase.getReason(Purchase.BILLING_UNAVAILABLE)));
	}

	@Test
	public void paidOrderReportsDetailsAndOutOfRangeIndexIsCaught() {
		startGame();
		// Replaces the static purchase object with one that reports code 102 and echoes back the
		// paycode it receives.
		Plane2015.purchase = new Purchase() {
			@Override
			public void order(Context context, String paycode, int count, OnPurchaseListener listener) {
				HashMap<String, String> details = new HashMap<>();
				details.put("OrderId", "42");
				details.put("Paycode", paycode);
				listener.onBillingFinish(102, details);
			}
		};
		order(5);
		// Index 5 produced the paycode ending in 06.
		assertTrue(printed().contains("订购结果：订购成功,OrderID ： 42,Paycode:YOUR_PAYCODE_06"));

		// Cleared so the next check sees only output from order(10).
		printed.reset();
		// Index 10 is still recorded in smsType, but no exception escapes and no order result is
		// printed.
		order(10);
		assertEquals(10, Plane2015.smsType);
		assertFalse(printed().contains("订购结果"));
	}

	@Test
	public void queryAndUnsubscribeResultsDismissWaitDialog() {
		Plane2015 game = startGame();
		Dialog wait = ShadowDialog.getLatestDialog();
		// A separate listener over a new handler still targets the same game, so its callbacks
		// close that game's wait dialog.
		IAPListener listener = new IAPListener(game, new IAPHandler(game));
		HashMap<String, String> details = new HashMap<>();
		details.put("OrderId", "7");
		// Reshown before each callback so that each dismissal is checked on its own.
		wait.show();
		listener.onQueryFinish(101, details);
		assertTrue(printed().contains("查询成功,该商品已购买,OrderID ： 7"));
		assertFalse(wait.isShowing());
		wait.show();
		// A failure code with null details prints the reason without reading any map.
		listener.onQueryFinish(Purchase.BILLING_UNAVAILABLE, null);
		assertTrue(printed().contains("查询结果：" + Purchase.getReason(Purchase.BILLING_UNAVAILABLE)));
		assertFalse(wait.isShowing());
		wait.show();
		listener.onUnsubscribeFinish(Purchase.BILLING_UNAVAILABLE);
		assertTrue(printed().contains("退订结果：" + Purchase.getReason(Purchase.BILLING_UNAVAILABLE)));
		assertFalse(wait.isShowing());
	}

	@Test
	public void nativeGameCallsReadDeviceState() {
		Plane2015 game = startGame();
		// Reading the device id needs READ_PHONE_STATE granted.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("860000000000001");
		assertEquals("860000000000001", Plane2015.getImei());
		// A null device id comes back as an empty string.
		shadowOf(phone).setDeviceId(null);
		assertEquals("", Plane2015.getImei());

		assertTrue(Plane2015.IsNetworkAvailable());
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Plane2015.IsNetworkAvailable());

		TimeZone zone = TimeZone.getDefault();
		// Kiritimati is UTC+14, so from 10:00 UTC onward its local date is one day ahead of the
		// UTC date.
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
		try {
			Calendar now = Calendar.getInstance();
			// Local wall-clock milliseconds are UTC plus the zone and daylight offsets, and
			// dividing by 86400000 ms per day gives the local day count; at 12:00 UTC the local
			// time is 02:00 the next day, one more than UTC's count.
			long local = now.getTimeInMillis() + now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET);
			assertEquals(local / 86400000L, Plane2015.getSignInDays());
		} finally {
			// Restored in finally so that a failure does not leave later tests in the shifted
			// zone.
			TimeZone.setDefault(zone);
		}
	}
}
