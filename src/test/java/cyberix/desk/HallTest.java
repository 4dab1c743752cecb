/*
 * Runs the login screen and the hall, PhoneMajiongActivity, under Robolectric against a GameServer
 * started in-process for each test. Each test logs in through openHall, which types the account,
 * clicks login and builds the hall from the intent the login screen starts. waitFor then idles the
 * main looper until replies from the socket thread have changed the hall, and the tests assert on
 * its fields, toasts, dialogs and started intents. stopAll stops the hall's timers and socket
 * before the server and resets the static fields that would otherwise carry into the next test.
 */
package cyberix.desk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.usershop.PayHallActivity;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import net.cyberix.pk.data.DataStore;
import net.cyberix.pk.draw.SoundFlags;
import net.cyberix.pk.exchange.ExchangeActivity;
import net.cyberix.pk.socket.SocketClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** The start and the hall, run from LoginActivity against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HallTest {
	GameServer server;
	LoginActivity login;
	PhoneMajiongActivity hall;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server pick a free port, and the client's static port must point at it
		// before any login.
		server = GameServer.start(0);
		SocketClient.port = server.getPort();
	}

	@After
	public void stopAll() {
		// The hall stays null when a test fails before it opens, and each of its resources is
		// checked before it is stopped; the server stops last.
		if (hall != null) {
			hall.active = false;
			if (hall.waitTimer != null) {
				hall.waitTimer.stop();
			}
			if (hall.heartbeatTimer != null) {
				hall.heartbeatTimer.stop();
			}
			if (hall.socketClient != null) {
				hall.socketClient.close();
			}
		}
		server.stop();
		// Both are static and outlive a test: paid is set by paidShopWaitsForTheCoins, and
		// instance is where logIn takes the login screen from.
		PayHallActivity.paid = false;
		LoginActivity.instance = null;
	}

	PhoneMajiongActivity logIn(String user, String password) {
		hall = openHall(user, password);
		// openHall keeps its LoginActivity local, so the login screen is taken back from the
		// static LoginActivity.instance; the two logout tests check it is finishing.
		login = LoginActivity.instance;
		return hall;
	}

	/** Types the account into the login screen, presses 登录 and starts the hall it asks for. */
	static PhoneMajiongActivity openHall(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.userNameEdit.setText(user);
		login.passwordEdit.setText(password);
		login.findViewById(R.id.login_button).performClick();
		// Under Robolectric the click only records the started intent; the hall is built from that
		// same intent.
		Intent next = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(PhoneMajiongActivity.class, next).setup().get();
	}

	PhoneMajiongActivity logInHall() {
		logIn("tester", "123456");
		// The coins view being set is the sign, used throughout these tests, that login has
		// reached the hall.
		waitFor(() -> hall.userCoinsText != null);
		return hall;
	}

	static void waitFor(BooleanSupplier condition) {
		// Polls every 20 ms for up to 20 s, idling the main looper each round so work posted from
		// the socket thread runs; the last idle and assertion turn a timeout into a failure
		// instead of a silent return.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	static String texts(View v) {
		// Collects text depth first, each TextView's text followed by a bar, so a layout with
		// labels a and b gives a|b|; other leaf views add nothing.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	static String latestToast() {
		// Returns an empty string when no toast has been shown, so contains checks are false
		// instead of failing on null.
		return ShadowToast.getLatestToast() == null ? "" : texts(ShadowToast.getLatestToast().getView());
	}

	@Test
	public void logInShowsNicknameAndCoins() {
		logInHall();
		GameServer.Account a = server.account("tester");
		assertEquals(a.nickname, hall.userNameText.getText().toString());
		assertEquals(Long.toString(a.coins), hall.userCoinsText.getText().toString());
		assertEquals("tester", new DataStore(hall).getString("lastname", "uInfo"));
	}

	@Test
	public void droppedLinkReconnects() {
		logInHall();
		// After the drop the hall must first show its loading dialog and then the reconnected
		// toast, with player.state back at 1.
		server.dropConnections();
		waitFor(() -> hall.loadingDialog != null);
		waitFor(() -> latestToast().contains("重连成功"));
		assertEquals(1, hall.player.state);
	}

	@Test
	public void wrongPasswordShowsTheServersReason() {
		logIn("tester", "wrong");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("密码错误,请重新输入", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void gameTypeListsRoomsAndBackReturns() {
		logInHall();
		// Position 1 is the second tile; backType is 2 while its room list is open and returns to
		// 1 after back.
		hall.gridParentList.performItemClick(null, 1, 1);
		waitFor(() -> hall.backType == 2);
		assertEquals(View.VISIBLE, hall.gridChildList.getVisibility());
		assertEquals(2, hall.gridChildList.getAdapter().getCount());
		assertTrue(texts(hall.gridChildList.getAdapter().getView(0, null, hall.gridChildList)).contains("赖子新手场"));
		hall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// onKeyDown is called directly, so the looper is idled for whatever it posts before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, hall.backType);
		assertEquals(View.VISIBLE, hall.gridParentList.getVisibility());
	}

	@Test
	public void tooPoorUserIsRefusedWithTheReason() {
		logIn("poor", "654321");
		waitFor(() -> hall.userCoinsText != null);
		hall.findViewById(R.id.quickbegin).performClick();
		waitFor(() -> latestToast().contains("金币不足"));
		// A refused quick start leaves clientState at 50, the same value quickStartOpensTheDesk
		// sees after leaving the desk.
		assertEquals(50, hall.clientState);
	}

	@Test
	public void serverNoticesReachTheHall() {
		logIn("poor", "654321");
		waitFor(() -> shown("领取低保成功!"));
		assertEquals(Long.toString(server.account("poor").coins), hall.userCoinsText.getText().toString());
		assertTrue(shown("欢迎来到斗地主大厅"));
		// The frame is encoded and passed straight to dealMessage, skipping the socket; frame 850
		// with valueB 2 and text at offset 0 must end as a toast.
		GameServer.Frame result = new GameServer.Frame(850);
		result.valueB = 2;
		hall.dealMessage(result.put(0, "操作失败").encode());
		waitFor(() -> shown("操作失败"));
	}

	boolean shown(String text) {
		// Searches every toast the application has shown, not only the latest, since the test
		// checks several notices and a later toast would hide an earlier one from latestToast.
		return shadowOf(hall.getApplication()).getShownToasts().stream().anyMatch(t -> texts(t.getView()).contains(text));
	}

	@Test
	public void quickStartOpensTheDesk() {
		logInHall();
		hall.findViewById(R.id.quickbegin).performClick();
		waitFor(() -> hall.gameView != null);
		// clientState is 60 with the desk open; OK on the exit dialog must bring it back to 50 and
		// clear gameView.
		assertEquals(60, hall.clientState);
		hall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		hall.exitDialog.getWindow().findViewById(R.id.dialog_ok).performClick();
		waitFor(() -> hall.clientState == 50 && hall.gameView == null);
	}

	@Test
	public void musicButtonSwitchesTheMusic() {
		logInHall();
		boolean before = SoundFlags.musicEnabled;
		hall.findViewById(R.id.musicbt).performClick();
		assertEquals(!before, SoundFlags.musicEnabled);
	}

	@Test
	public void exchangeOpensForTheUser() {
		logInHall();
		hall.findViewById(R.id.duihuan).performClick();
		Intent next = shadowOf(hall).getNextStartedActivity();
		assertEquals(ExchangeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("tester", next.getStringExtra("uname"));
	}

	@Test
	public void paidShopWaitsForTheCoins() {
		logInHall();
		// With paid set, returning from the shop shows the charging toast and then the 500 coins
		// the server was given; 10500 is the account's starting coins plus that 500.
		PayHallActivity.paid = true;
		server.addPurchase("tester", 500);
		hall.findViewById(R.id.shangcheng).performClick();
		// The shop is built from the intent the hall started for a result, and its result code and
		// intent are handed back through receiveResult, as the framework would deliver them.
		Intent toShop = shadowOf(hall).getNextStartedActivityForResult().intent;
		PayHallActivity shop = Robolectric.buildActivity(PayHallActivity.class, toShop).setup().get();
		shadowOf(hall).receiveResult(toShop, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
		assertTrue(latestToast().contains("正在充值中"));
		waitFor(() -> latestToast().contains("您购买的500金币已经成功到账"));
		assertEquals("10500", hall.userCoinsText.getText().toString());
	}

	@Test
	public void unpaidShopSaysPurchaseFailed() {
		logInHall();
		hall.findViewById(R.id.shangcheng).performClick();
		Intent toShop = shadowOf(hall).getNextStartedActivityForResult().intent;
		PayHallActivity shop = Robolectric.buildActivity(PayHallActivity.class, toShop).setup().get();
		shadowOf(hall).receiveResult(toShop, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
		assertTrue(latestToast().contains("购买失败"));
	}

	@Test
	public void safeBoxShowsBankedCoins() {
		logInHall();
		hall.findViewById(R.id.safeboxButton).performClick();
		// The banked amount comes from the server's account, and the dialog's view tree is polled
		// until it shows that number.
		String banked = Long.toString(server.account("tester").banked);
		waitFor(() -> texts(hall.safeBoxDialog.getWindow().getDecorView()).contains(banked));
	}

	@Test
	public void backInTheHallConfirmsAndLogsOut() {
		logInHall();
		hall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(hall.exitDialog.isShowing());
		assertTrue(texts(hall.exitDialog.getWindow().getDecorView()).contains("确认退出游戏？"));
		// The trap is installed only around the click and removed in finally, so the rest of the
		// run has no security manager; status 0 shows the app asked to exit with code 0.
		ExitTrap trap = new ExitTrap();
		System.setSecurityManager(trap);
		try {
			hall.exitDialog.getWindow().findViewById(R.id.dialog_ok).performClick();
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(Integer.valueOf(0), trap.status);
		assertTrue(login.isFinishing());
	}

	@Test
	public void switchAccountLogsOutAndClosesTheApp() {
		logInHall();
		ExitTrap trap = new ExitTrap();
		System.setSecurityManager(trap);
		try {
			hall.findViewById(R.id.qiehuanzhanghao).performClick();
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(Integer.valueOf(0), trap.status);
		assertTrue(login.isFinishing());
	}

	/** Stops the app's System.exit from ending the test JVM and records it. */
	static final class ExitTrap extends SecurityManager {
		/**
		 * Stays null unless checkExit ran, so the equals check also proves that an exit was asked
		 * for.
		 */
		Integer status;

		@Override
		public void checkPermission(Permission permission) {
		}

		@Override
		public void checkExit(int status) {
			this.status = status;
			// Throwing is what keeps the JVM running; the status is stored first so the test can
			// read it.
			throw new SecurityException("exit " + status);
		}
	}
}
