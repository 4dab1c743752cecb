package cyberix.desk;

import static cyberix.desk.HallTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.drateria.util.AppConfig;

import java.lang.reflect.Field;
import java.util.Random;

import net.cyberix.pk.draw.Card;
import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.draw.HandView;
import net.cyberix.pk.socket.SocketClient;
import net.cyberix.pk.util.GameTimer;
import net.cyberix.pk.util.DeskGlobals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.GameServer;

/** Hands at the desk, run from LoginActivity against the game-server stand-in, keys as a TV remote gives them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DeskPlayTest {
	GameServer server;
	PhoneMajiongActivity hall;

	@Before
	public void startServer() throws Exception {
		server = GameServer.start(0);
		server.desks.delay = 0;
		SocketClient.port = server.getPort();
	}

	@After
	public void stopAll() {
		if (hall.gameView != null) {
			hall.gameView.release();
		}
		hall.active = false;
		hall.waitTimer.stop();
		hall.heartbeatTimer.stop();
		hall.socketClient.close();
		server.stop();
	}

	/** Logs in as tester and sits down in the first room of hall tile 0 (斗地主) or 1 (赖子斗地主). */
	DeskInfo sitDown(int tile, long seed) {
		server.desks.random = new Random(seed);
		hall = HallTest.openHall("tester", "123456");
		waitFor(() -> hall.userCoinsText != null);
		hall.gridParentList.performItemClick(null, tile, tile);
		waitFor(() -> hall.backType == 2);
		hall.gridChildList.performItemClick(null, 0, 0);
		waitFor(() -> hall.gameView != null && hall.gameView.gamePanel.deskInfo.callButtonsVisible);
		return hall.gameView.gamePanel.deskInfo;
	}

	void keys(int... codes) {
		for (int code : codes) {
			hall.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Touches the desk at a point of its 1920x1080 layout, as a finger on the screen would. */
	void touch(float x, float y, int... actions) {
		for (int action : actions) {
			hall.gameView.onTouchEvent(MotionEvent.obtain(0, 0, action, x * AppConfig.scaleX, y * AppConfig.scaleY, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	Card card(int i) throws Exception {
		Field hand = DeskController.class.getDeclaredField("ownCard");
		hand.setAccessible(true);
		return ((HandView) hand.get(hall.gameView.gamePanel)).getCards().get(i);
	}

	static final int TOUCH = MotionEvent.ACTION_DOWN, LIFT = MotionEvent.ACTION_UP;
	static final int UP = KeyEvent.KEYCODE_DPAD_UP, LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT,
			OK = KeyEvent.KEYCODE_DPAD_CENTER, DOWN = KeyEvent.KEYCODE_DPAD_DOWN, BACK = KeyEvent.KEYCODE_BACK;

	@Test
	public void landlordPlaysAHandOfDouDiZhu() {
		// seed 1: the user calls first; with the bottom cards its lowest cards are 4 4 3 3
		DeskInfo desk = sitDown(0, 1);
		keys(OK); // the focus starts on 3分
		waitFor(() -> desk.myTurn);
		assertEquals(1, desk.players[0].role);
		assertEquals(20, desk.players[0].cardCount);
		keys(LEFT, LEFT, OK, RIGHT, RIGHT, OK, OK); // a 4 and a 3, then 出牌: refused
		assertEquals("2", desk.label);
		assertTrue(desk.myTurn);
		keys(LEFT, OK, OK, LEFT, OK, OK); // 重选, the two 3s, 出牌
		waitFor(() -> desk.players[0].cardCount == 18);
		int follows = 0;
		boolean hinted = false;
		while (!desk.showScores) {
			waitFor(() -> desk.myTurn || desk.showScores);
			if (desk.showScores)
				break;
			if (desk.rankScore == 0) {
				keys(OK, UP, OK); // lead the focused card
			} else if (follows++ == 1) {
				keys(UP, LEFT, LEFT, OK); // 不出
				assertTrue(!desk.myTurn);
			} else {
				keys(UP, OK); // 提示 selects what beats the last play, or passes when nothing does
				if (desk.myTurn) {
					keys(OK);
					hinted = true;
				}
			}
		}
		assertTrue(hinted);
		waitFor(() -> desk.gameOver);
		assertEquals(server.account("tester").coins - 10000, desk.seatResults[0]);
		keys(OK); // 继续
		waitFor(() -> desk.inGame && desk.callButtonsVisible); // dealt again, the call buttons up
	}

	@Test
	public void wildCardPlayThatReadsTwoWaysOffersTheChooser() {
		// seed 1 in 赖子斗地主: the wild rank is 7, the hand as landlord starts with the one 7 and ends 3 3 3
		DeskInfo desk = sitDown(1, 1);
		server.desks.delay = 2000;
		keys(OK);
		waitFor(() -> desk.myTurn);
		keys(OK, LEFT, OK, LEFT, OK, RIGHT, RIGHT, RIGHT, OK, UP, OK); // 3 3 3 and the wild 7, 出牌
		assertTrue(desk.isSeziShown); // 三带一 or a soft bomb of 3s
		assertEquals(2, desk.bgIndex);
		int chosen = desk.cardTable[1][0];
		keys(DOWN, OK);
		waitFor(() -> desk.players[0].cardCount == 16);
		assertEquals(chosen, desk.rankScore);
	}

	@Test
	public void backWhilePlayingAsksAndReturnsToTheHall() {
		DeskInfo desk = sitDown(0, 1);
		keys(BACK);
		assertTrue(HallTest.texts(hall.exitDialog.getWindow().getDecorView()).contains("您正在游戏中"));
		hall.exitDialog.getWindow().findViewById(R.id.dialog_ok).performClick();
		waitFor(() -> hall.clientState == 50 && server.desks.table("tester") == null);
		assertTrue(hall.gameView == null && hall.userCoinsText.isShown());
		hall.gridChildList.performItemClick(null, 0, 0);
		waitFor(() -> hall.gameView != null && hall.gameView.gamePanel.deskInfo.callButtonsVisible);
	}

	@Test
	public void farmerFollowsWithABombAndLeadsARocketByTouch() throws Exception {
		// seed 2110: after 不叫 the seat before the user's calls and leads; the hand holds both jokers and four 5s
		DeskInfo desk = sitDown(0, 2110);
		touch(desk.callButton.getX() + 5, desk.callButton.getY() + 5, TOUCH, LIFT); // 不叫
		waitFor(() -> desk.shovelButtonsVisible); // 不铲 and 铲 up
		touch(desk.chanButton.getX() + 5, desk.chanButton.getY() + 5, TOUCH, LIFT); // 铲
		waitFor(() -> desk.myTurn);
		assertEquals(2, desk.bidLevel); // the server took it: the multiple doubled
		assertEquals(2, desk.players[0].role);
		assertEquals(1, desk.rankScore); // to follow a single
		for (int i = 11; i < 15; i++) {
			touch(card(i).getX() + 4, card(i).getY() + 20, TOUCH, LIFT);
		}
		touch(card(12).getX() + 4, card(12).getY() + 20, TOUCH);
		touch(card(12).getX() + 4, 300, MotionEvent.ACTION_MOVE, LIFT); // the four 5s dragged up onto the desk
		waitFor(() -> desk.cyberixFlag); // the bomb's effect
		waitFor(() -> desk.myTurn && desk.rankScore == 0); // nobody beats it: the user leads
		touch(card(0).getX() + 4, card(0).getY() + 20, TOUCH, LIFT);
		touch(card(1).getX() + 4, card(1).getY() + 20, TOUCH, LIFT);
		touch(desk.outcardButton.getX() + 5, desk.outcardButton.getY() + 5, TOUCH, LIFT); // 出牌
		waitFor(() -> desk.rocketAnimating); // the rocket's effect
	}

	@Test
	public void afterTheHandLeaveAsksAndChangeDeskDealsAtAnotherDesk() {
		DeskInfo desk = sitDown(0, 1);
		assertEquals(10000, desk.players[1].coins); // the seat panels show the money the server sent
		keys(OK);
		while (!desk.showScores) {
			waitFor(() -> desk.myTurn || desk.showScores);
			if (desk.showScores)
				break;
			if (desk.rankScore == 0)
				keys(OK, UP); // the focused card, up to 出牌
			else
				keys(UP, OK); // 提示: selects what beats the last play, or passes
			if (desk.myTurn)
				keys(OK); // 出牌
		}
		waitFor(() -> desk.gameOver);
		assertEquals(server.account("tester").coins, desk.players[0].coins); // and after the hand
		touch(desk.leaveButton.getX() + 5, desk.leaveButton.getY() + 5, TOUCH, LIFT); // 离开
		assertTrue(HallTest.texts(hall.exitDialog.getWindow().getDecorView()).contains("确认退出游戏到大厅"));
		hall.exitDialog.getWindow().findViewById(R.id.dialog_cancel).performClick();
		Object first = server.desks.table("tester");
		keys(RIGHT, OK); // 换桌 on the score panel
		waitFor(() -> server.desks.table("tester") != first && desk.callButtonsVisible);
		assertEquals(10000, desk.players[1].coins); // the new opponent's own money
	}

	@Test
	public void aLoneAceBesideATwoAndBothJokersIsLedByOk() {
		// seed 14: the user calls and leads; its hand starts with both jokers, one 2 and one ace
		DeskInfo desk = sitDown(0, 14);
		keys(OK);
		waitFor(() -> desk.myTurn);
		for (int i = 0; i < 16; i++) {
			keys(LEFT);
		}
		keys(OK, OK); // the ace, then 出牌, where the focus went
		waitFor(() -> desk.players[0].cardCount == 19);
	}

	@Test
	public void anotherSeatsShovelClockRunningOutLeavesTheUsersTurns() throws Exception {
		// seed 1: the user calls 3; the seat after it is asked to shovel and does not answer in time
		DeskInfo desk = sitDown(0, 1);
		server.desks.delay = 60000;
		byte turn = desk.countdown;
		keys(OK);
		Field clock = DeskController.class.getDeclaredField("timer");
		clock.setAccessible(true);
		GameTimer timer = (GameTimer) clock.get(hall.gameView.gamePanel);
		waitFor(() -> timer.owner == 3 && timer.seconds < 10);
		waitFor(() -> timer.owner == 0);
		assertEquals(turn, desk.countdown);
		assertEquals(0, desk.bidResult);
	}

	@Test
	public void theFirstJadeTaskOfTheListIsShownAtTheDesk() {
		DeskInfo desk = sitDown(0, 1);
		waitFor(() -> DeskGlobals.jadeTasks != null);
		GameMessage task = new GameMessage();
		task.cmd = 555;
		task.data[0] = 1; // one task of level 1, id 458752 (7 << 16): the list's first
		task.data[1] = 1;
		task.data[4] = 7;
		hall.gameView.dealMessage(task);
		assertTrue(desk.hasJadeTask && desk.jadeTaskText.contains("单张3收尾"));
	}
}
