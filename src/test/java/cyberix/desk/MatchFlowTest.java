/*
 * Runs the daily match from end to end under Robolectric: login through HallTest.openHall, the
 * arena tile, the match list and detail, enrolling, and the card game in GameTable. Each test
 * starts a GameServer and a MatchServer built on it, and points both the hall socket and
 * ServerConfig at them. Tests drive the UI by clicks, key presses and scaled touch events, poll
 * with waitFor, and check both client fields and the server's match records. The server changes a
 * player's hand on its own thread, so serverHand reads it there through match.call.
 */
package cyberix.desk;

import static cyberix.desk.HallTest.texts;
import static cyberix.desk.HallTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.drateria.DayMatchHall;
import com.drateria.ServerConfig;
import com.drateria.data.MatchFileManager;
import com.drateria.util.AppConfig;
import com.game.sprite.ReliveDialog;
import com.game.view.GameTable;
import com.solnodex.Card;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.cyberix.pk.socket.SocketClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.MatchServer;

/** The daily match run from LoginActivity against the game-server and match-server stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchFlowTest {
	GameServer game;
	MatchServer match;
	PhoneMajiongActivity hall;
	DayMatchHall arena;

	@Before
	public void startServers() throws Exception {
		game = GameServer.start(0);
		match = MatchServer.start(0, game);
		// The short fill time is raised to 60000 by tests that need a match to stay open while
		// they enroll and withdraw; seed is fixed at 7 for every test.
		match.fillMillis = 100;
		match.botMillis = 0;
		match.seed = 7L;
		SocketClient.port = game.getPort();
		// The arena connects to ServerConfig's host and port, so both must point at the match
		// server before the hall opens; matchConfigs starts each test as a new empty list.
		ServerConfig.host = "127.0.0.1";
		ServerConfig.port = (short) match.getPort();
		AppConfig.matchConfigs = new ArrayList();
	}

	@After
	public void stopAll() {
		if (arena != null) {
			// The arena is closed before the hall's timers and socket, and both servers are
			// stopped last.
			arena.closeMatch();
		}
		if (hall != null) {
			hall.active = false;
			hall.waitTimer.stop();
			hall.heartbeatTimer.stop();
			hall.socketClient.close();
		}
		match.stop();
		game.stop();
	}

	/** Logs in from the login screen and opens tile 2 (竞技场) once the arena has logged in. */
	void openArena() {
		hall = HallTest.openHall("tester", "123456");
		// The arena's own login must reach loginState 1 before its tile is clicked; the list is
		// ready once the grid is visible with three matches.
		waitFor(() -> hall.matchManager != null && hall.matchManager.userInfo != null && hall.matchManager.userInfo.loginState == 1);
		arena = hall.matchManager;
		hall.gridParentList.performItemClick(null, 2, 2);
		waitFor(() -> hall.dayMatchGrid.getVisibility() == View.VISIBLE && hall.dayMatchGrid.getAdapter() != null
				&& hall.dayMatchGrid.getAdapter().getCount() == 3);
	}

	/** The shown window (dialog, popup) that holds the view with this id, searched from the top. */
	static View find(int id) {
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		// Walks from the end of the window list and skips windows not shown, so a dismissed dialog
		// that still holds the id is never returned.
		for (int i = windows.size() - 1; i >= 0; i--) {
			View v = windows.get(i).findViewById(id);
			if (windows.get(i).isShown() && v != null) {
				return v;
			}
		}
		return null;
	}

	static void click(int id) {
		// Waits first because the window may appear only after a server reply, and idles
		// afterwards so the click's posted work has run.
		waitFor(() -> find(id) != null);
		find(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a match's detail and presses 报名 (or 退赛). */
	void apply(int pos) {
		hall.dayMatchGrid.performItemClick(null, pos, pos);
		click(R.id.daymatch_apply);
	}

	String row(int i) {
		// Row text comes from the adapter's view for position i; rows 0 and 2 are the server's
		// matches 1 and 3 in these tests.
		return texts(hall.dayMatchGrid.getAdapter().getView(i, null, hall.dayMatchGrid));
	}

	@Test
	public void arenaListsTheMatchesFromTheFile() {
		openArena();
		assertTrue(row(0), row(0).contains("每日积分赛") && row(0).contains("满:3人开赛"));
		assertTrue(row(2), row(2).contains("六人淘汰赛"));
		assertTrue(MatchFileManager.loadFile("datax_lzddz.xml") != null);
	}

	@Test
	public void storedFileThatIsCurrentIsNotSentAgain() throws Exception {
		File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "datax_lzddz.xml");
		// The list file is written in GB2312 and dated 1000 ms; a date still at 1000 after the
		// arena opens shows the client did not write a new copy.
		Files.write(stored.toPath(), new String(Files.readAllBytes(Paths.get("stubs/data/matchlist.xml")), "UTF-8").getBytes("GB2312"));
		stored.setLastModified(1000);
		openArena();
		assertEquals(1000, stored.lastModified());
	}

	@Test
	public void detailShowsFeesAndPrizesAndEnrollingChangesTheCount() {
		match.fillMillis = 60000;
		openArena();
		hall.dayMatchGrid.performItemClick(null, 0, 0);
		// The prize text is waited for as the sign that the detail has been filled in.
		waitFor(() -> texts(find(R.id.daymatch_apply).getRootView()).contains("500金币"));
		String detail = texts(find(R.id.daymatch_apply).getRootView());
		assertTrue(detail, detail.contains("金币不少于100") && detail.contains("报名费:100金币") && detail.contains("免费报名"));
		ListView fees = (ListView) find(R.id.daymatch_check_list);
		// Row 1's state view picks the second fee option; the server recording a fee of 0 then
		// shows the free entry was sent.
		fees.getAdapter().getView(1, null, fees).findViewById(R.id.daymatch_detail_feiyong_state).performClick();
		click(R.id.daymatch_apply);
		waitFor(() -> match.match(1).applicants.size() == 1 && row(0).contains("报名人数：1"));
		assertEquals(0, match.match(1).applicants.get(0).fee);
		// A second press on the same button withdraws, emptying the server's list and the row's
		// count.
		click(R.id.daymatch_apply);
		waitFor(() -> match.match(1).applicants.isEmpty() && row(0).contains("报名人数：0"));
	}

	@Test
	public void enrollingInASecondMatchAsksFirst() {
		match.fillMillis = 60000;
		openArena();
		long coins = game.account("tester").coins;
		apply(0);
		waitFor(() -> row(0).contains("报名人数：1"));
		// Enrolling in match 1 costs 100 coins; after the user agrees, the refund and the second
		// entry together leave the coins where they started.
		assertEquals(coins - 100, game.account("tester").coins);
		click(R.id.daymatch_close);
		apply(2);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("您已经报名其他1场比赛"));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> match.match(1).applicants.isEmpty() && match.match(3).applicants.size() == 1);
		assertEquals(coins, game.account("tester").coins);
	}

	/** Enrolls in match 1, which the stand-in players fill; its countdown decides reminder or straight start. */
	void enrollAndFill(int countdown) {
		// Tests use 12 for the reminder and 5 or 8 for the rest; the helper returns once
		// arena.clientState reaches 20.
		match.match(1).countdown = countdown;
		openArena();
		apply(0);
		waitFor(() -> arena.clientState == 20);
	}

	@Test
	public void filledMatchRemindsThenStarts() {
		enrollAndFill(12);
		waitFor(() -> hall.matchTipDialog != null && hall.matchTipDialog.isShowing());
		assertTrue(texts(hall.matchTipDialog.getWindow().getDecorView()).contains("每日积分赛,距离比赛开始时间：00:00:12"));
		hall.matchTipDialog.getWindow().findViewById(R.id.dialog_ok).performClick();
		// After OK the game view must be attached to a parent and then dealt 17 cards in match
		// mode, and the server must show the applicant as entered.
		waitFor(() -> arena.gameClient != null && arena.gameClient.getParent() != null);
		waitFor(() -> arena.gameClient.renderer.game.inMatch && arena.gameClient.renderer.game.selfHand.cardView.getCardCount() == 17);
		assertTrue(match.match(1).applicants.get(0).entered);
	}

	void key(int code) {
		hall.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	void tap(float x, float y) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			touch(action, x, y);
		}
	}

	void touch(int action, float x, float y) {
		// Test coordinates get 20 and 40 added and are then scaled by AppConfig's factors: with
		// both at 1, a card at (100, 200) is touched at (120, 240).
		arena.gameClient.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (x + 20) * AppConfig.scaleX, (y + 40) * AppConfig.scaleY, 0));
	}

	static int raised(GameTable game) {
		int n = 0;
		for (Card c : game.selfHand.cardView.getCards()) {
			n += c.isRaised() ? 1 : 0;
		}
		return n;
	}

	/** Plays with keys as a remote would (bid 3, then 提示 and 出牌 on each turn) until done holds. */
	void play(GameTable game, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			// The turn is read before done: the socket thread may start the awaited turn in between.
			boolean bid = game.buttonPanel.enabled, turn = game.playPanel.enabled && game.selfHand.canPlay;
			if (done.getAsBoolean()) {
				return;
			}
			if (bid) {
				key(KeyEvent.KEYCODE_DPAD_CENTER);
			} else if (turn) {
				key(KeyEvent.KEYCODE_DPAD_UP);
				key(KeyEvent.KEYCODE_DPAD_CENTER);
				key(KeyEvent.KEYCODE_DPAD_RIGHT);
				key(KeyEvent.KEYCODE_DPAD_CENTER);
			}
			// With nothing to press this only idles the looper once, since the condition already
			// holds, so the loop polls again without sleeping.
			waitFor(() -> true);
		}
		// Reached only after 60 s without done, so the test fails there.
		assertTrue(done.getAsBoolean());
	}

	GameTable startPlaying() {
		enrollAndFill(5);
		waitFor(() -> arena.gameClient != null && arena.gameClient.renderer.game.selfHand.cardView.getCardCount() == 17);
		return arena.gameClient.renderer.game;
	}

	@Test
	public void userBidsAndPlaysAHandWithKeysAndTouch() {
		GameTable game = startPlaying();
		// First a turn is awaited, then a tap must toggle the first card and the reselect button
		// must lower every card.
		play(game, () -> game.playPanel.enabled && game.selfHand.canPlay);
		Card first = game.selfHand.cardView.getCards().get(0);
		boolean wasRaised = first.isRaised();
		tap(first.getLeft(), first.getTop());
		assertEquals(!wasRaised, first.isRaised());
		tap(game.playPanel.reselectButton.getX(), game.playPanel.reselectButton.getY());
		assertEquals(0, raised(game));
		// Next a turn with cardMenu enabled: down and OK raise a pattern of at least three cards,
		// two ups and OK play it, and the hand must shrink by that many.
		play(game, () -> game.playPanel.enabled && game.selfHand.canPlay && game.cardMenu.enabled);
		int cards = game.selfHand.cardView.getCardCount();
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		int patterns = raised(game);
		assertTrue(patterns >= 3);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(() -> game.selfHand.cardView.getCardCount() == cards - patterns);
		// Playing on until the first total score is not zero runs the hand to its end.
		play(game, () -> game.totalScores[0] != 0);
	}

	@Test
	public void handResultRankingAndPrizeDialogShow() {
		match.match(1).hands = 1;
		GameTable game = startPlaying();
		play(game, () -> ShadowDialog.getLatestDialog() instanceof AwardDialog);
		String award = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// (?s) lets the dot cross line breaks; group 1 takes the place 1 to 3 and \1 demands the
		// same digit before /3, so 获得了第2名(2/3) matches and 第2名(1/3) does not; the prize must be
		// 100 or 500 coins.
		assertTrue(award, award.matches("(?s).*每日积分赛.*获得了第([123])名\\(\\1/3\\).*[15]00金币.*"));
		// One frame is drawn before the ranking is read from the match dialog's content.
		arena.gameClient.renderer.onDraw(new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888)));
		String ranking = texts(arena.getMatchDialog().getContentView());
		assertTrue(ranking, ranking.contains("测试玩家") && ranking.contains("阿强"));
	}

	@Test
	public void knockedOutUserIsOfferedRelive() {
		GameTable game = startPlaying();
		play(game, () -> ShadowDialog.getLatestDialog() instanceof ReliveDialog);
		Dialog relive = ShadowDialog.getLatestDialog();
		// The first OK swaps in the confirmation and the second confirms; the server must then
		// hold the applicant's score at 0.
		relive.findViewById(R.id.imgOk).performClick();
		assertTrue(texts(relive.getWindow().getDecorView()).contains("复活后积分从0开始,确认复活?"));
		relive.findViewById(R.id.imgOk).performClick();
		waitFor(() -> texts(ShadowToast.getLatestToast().getView()).contains("复活成功"));
		assertEquals(0, match.match(1).applicants.get(0).score);
	}

	@Test
	public void reliveCancelledAtTheConfirmationAsksAgainAndAConfirmedDeclineIsReported() {
		GameTable game = startPlaying();
		play(game, () -> ShadowDialog.getLatestDialog() instanceof ReliveDialog);
		Dialog relive = ShadowDialog.getLatestDialog();
		relive.findViewById(R.id.imgOk).performClick();
		// Cancel at the confirmation goes back to the first question; cancel there and then OK
		// declines, which must be reported within 8 s.
		relive.findViewById(R.id.imgCancel).performClick();
		assertTrue(relive.isShowing() && texts(relive.getWindow().getDecorView()).contains("很遗憾您被淘汰了,是否复活?"));
		relive.findViewById(R.id.imgCancel).performClick();
		relive.findViewById(R.id.imgOk).performClick();
		long declined = System.currentTimeMillis();
		waitFor(() -> texts(ShadowToast.getLatestToast().getView()).contains("您放弃了复活"));
		// unanswered, the server gives up waiting 12 s after asking
		assertTrue(System.currentTimeMillis() - declined < 8000);
	}

	@Test
	public void relivingMessageWithoutAnAskingDialogShowsTheRelivingView() {
		startPlaying();
		// The 1-33 frame is sent through the client's own connection with an empty body, before
		// any relive question has been shown.
		arena.gameClient.sendData((short) 1, (short) 33, new byte[0]);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReliveDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.realiving).getVisibility());
	}

	/** Cards of these values, each value in a new suit. */
	static List<Card> cards(String values) {
		List<Card> l = new ArrayList<>();
		// used[n] counts copies of value n, so each copy takes the next bit 1, 2, 4, 8 from bit 8
		// up, and values 17 and up take 0x10: 6 6 17 gives 0x106, 0x206 and 0x1011.
		int[] used = new int[19];
		for (String v : values.split(" ")) {
			int n = Integer.parseInt(v);
			l.add(new Card((n >= 17 ? 0x10 : 1 << used[n]++) << 8 | n));
		}
		return l;
	}

	static String raisedValues(GameTable game) {
		List<Integer> l = new ArrayList<>();
		for (Card c : game.selfHand.cardView.getCards()) {
			if (c.isRaised()) {
				l.add(c.getValue());
			}
		}
		Collections.sort(l);
		return l.toString();
	}

	/** At the user's turn the hand and the play to follow become these; then OK on the hand's lowest card. */
	void okOnLowestCard(GameTable game, String hand, String last) {
		LinkedList<Card> own = game.selfHand.cardView.getCards();
		// The hand list is changed in place and handed back through setCards and relayout, so the
		// view lays out the new cards.
		own.clear();
		own.addAll(cards(hand));
		game.selfHand.cardView.setCards(own);
		game.selfHand.cardView.relayout();
		List<Card> l = cards(last);
		// The last play is copied into the existing lastPlayCards entries with lastPlayCount to
		// match, and leading is cleared so the user follows instead of leading.
		for (int i = 0; i < l.size(); i++) {
			game.lastPlayCards[i].copyFrom(l.get(i));
		}
		game.lastPlayCount = l.size();
		game.selfHand.leading = false;
		// Left is pressed until the list's last card is highlighted, at most 40 times, before OK.
		for (int i = 0; i < 40 && !own.getLast().isHighlighted(); i++) {
			key(KeyEvent.KEYCODE_DPAD_LEFT);
		}
		key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	@Test
	public void okOnACardRaisesTheTripleOrPlaneThatBeatsTheLastPlay() {
		GameTable game = startPlaying();
		play(game, () -> game.playPanel.enabled && game.selfHand.canPlay);
		// a triple of 2s with one card: no triple beats it, and the press is still handled
		okOnLowestCard(game, "6 6 6 9 10 11", "15 15 15 9");
		// Only the pressed 6 is raised and pressedIndex is back at -1.
		assertEquals("[6]", raisedValues(game));
		assertEquals(-1, game.selfHand.cardView.pressedIndex);
		// a plane of two triples with two singles: the higher plane and the two lowest singles
		okOnLowestCard(game, "5 5 5 6 6 6 7 7 7 10 12 13 14 14 15 15 17", "3 3 3 4 4 4 7 9");
		// 5 5 5 6 6 6 beats 3 3 3 4 4 4 with 10 and 12 as wings; the 7s, which form a triple, are
		// not taken as wings.
		assertEquals("[5, 5, 5, 6, 6, 6, 10, 12]", raisedValues(game));
		assertTrue(game.playPanel.outcardButton.selected);
	}

	@Test
	public void aSwipeUpFromALoweredCardPlaysNothing() {
		GameTable game = startPlaying();
		play(game, () -> game.playPanel.enabled && game.selfHand.canPlay && game.selfHand.leading);
		List<Card> hand = game.selfHand.cardView.getCards();
		Card first = hand.get(0), second = hand.get(1), third = hand.get(2);
		// raised and lowered again by taps, then the second card raised
		tap(first.getLeft(), first.getTop());
		tap(first.getLeft(), first.getTop());
		tap(second.getLeft(), second.getTop());
		assertEquals(1, raised(game));
		// a swipe up from a lowered card plays nothing
		touch(MotionEvent.ACTION_DOWN, third.getLeft(), third.getTop());
		// The up event at y 0 is the swipe; afterwards the turn must still be open with the second
		// card still raised.
		touch(MotionEvent.ACTION_UP, third.getLeft(), 0);
		assertTrue(game.selfHand.canPlay && second.isRaised());
	}

	@Test
	public void turnTimerCountsTheRoundTimeBeforeTheStepTime() {
		GameTable game = startPlaying();
		play(game, () -> game.playPanel.enabled && game.selfHand.canPlay);
		List<String> drawn = new ArrayList<>();
		// Every drawText call is recorded instead of drawn, so the countdown's digits can be read.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, android.graphics.Paint paint) {
				drawn.add(text);
			}
		};
		// 1-16: the left player's auto-play is off, step time 30 s, round time 3 s; the first tick shows 02
		arena.gameClient.sendData((short) 1, (short) 16, new byte[] { 1, 0, 30, 3 });
		long sent = System.currentTimeMillis();
		waitFor(() -> {
			drawn.clear();
			game.countdownView.draw(canvas);
			return drawn.contains("02");
		});
		// 02 must appear within 5 s of sending the frame.
		assertTrue(System.currentTimeMillis() - sent < 5000);
	}

	void back() {
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(hall.exitDialog.isShowing());
		hall.exitDialog.getWindow().findViewById(R.id.dialog_ok).performClick();
	}

	@Test
	public void backBeforeTheStartQuitsWithRefund() {
		long coins = game.account("tester").coins;
		enrollAndFill(8);
		waitFor(() -> arena.gameClient != null);
		// The fee is taken at enrolment and handed back after quitting before the start, and the
		// server's match is then not running.
		assertEquals(coins - 100, game.account("tester").coins);
		back();
		waitFor(() -> match.match(1).applicants.isEmpty());
		assertEquals(coins, game.account("tester").coins);
		assertTrue(!match.match(1).running);
	}

	@Test
	public void backInAStartedMatchForfeits() {
		long coins = game.account("tester").coins;
		startPlaying();
		back();
		// Quitting a started match marks the applicant out and clears gameClient, and the 100 fee
		// is kept.
		waitFor(() -> match.match(1).applicants.get(0).out && arena.gameClient == null);
		assertEquals(coins - 100, game.account("tester").coins);
	}

	@Test
	public void matchThatDoesNotFillIsCancelled() {
		openArena();
		apply(2);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The six-seat match is cancelled with this reason and its count returns to 0, yet
		// enrolling again must still be accepted.
		assertEquals("取消原因:在6秒内报名人数未满6人", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(row(2).contains("报名人数：0"));
		click(R.id.daymatch_close);
		apply(2);
		waitFor(() -> !match.match(3).applicants.isEmpty());
	}

	@Test
	public void reconnectReentersTheRunningMatch() {
		// Twenty hands and one-second turns are set so the match is still running through both
		// drops.
		match.match(1).hands = 20;
		match.turnSeconds = 1;
		GameTable table = startPlaying();
		List<Integer> hand = match.match(1).applicants.get(0).hand;
		for (int cut = 0; cut < 2; cut++) {
			match.dropConnections();
			// Each drop is first seen as the client's hand diverging from the server's; then up to
			// 40 s are allowed for the rejoin to make them equal again.
			waitFor(() -> !codes(table).equals(serverHand(hand)));
			long end = System.currentTimeMillis() + 40000;
			while (!codes(table).equals(serverHand(hand)) && System.currentTimeMillis() < end) {
				waitFor(() -> true);
			}
			assertEquals(serverHand(hand), codes(table));
		}
		// After reconnecting the table must be in auto-play, and a left press must turn the
		// server's auto flag off.
		waitFor(() -> table.selfHand.autoPlay == 1);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		waitFor(() -> !match.match(1).applicants.get(0).auto);
	}

	/** The server's own thread changes the hand: it is copied there. */
	List<Integer> serverHand(List<Integer> hand) {
		try {
			// match.call runs the sort on the server's thread; any exception it throws becomes an
			// AssertionError.
			return match.call(() -> sorted(hand));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static List<Integer> sorted(List<Integer> codes) {
		List<Integer> l = new ArrayList<>(codes);
		Collections.sort(l);
		return l;
	}

	static List<Integer> codes(GameTable table) {
		List<Integer> l = new ArrayList<>();
		// The list is read through toArray, and null slots count as code 0 before sorting.
		for (Object c : table.selfHand.cardView.getCards().toArray()) {
			l.add(c == null ? 0 : ((Card) c).getCode());
		}
		return sorted(l);
	}
}
