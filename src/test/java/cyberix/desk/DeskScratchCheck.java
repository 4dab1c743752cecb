package cyberix.desk;

import static cyberix.desk.HallTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.drateria.util.AppConfig;
import net.cyberix.pk.effect.Sprite;
import java.lang.reflect.Field;
import java.util.List;
import net.cyberix.pk.draw.Card;
import net.cyberix.pk.draw.HandView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Throwaway checks of deskcheck (to be deleted). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DeskScratchCheck extends DeskPlayTest {

	void touch(float x, float y, int... actions) {
		for (int a : actions) {
			MotionEvent e = MotionEvent.obtain(0, 0, a, x * AppConfig.scaleX, y * AppConfig.scaleY, 0);
			hall.gameView.onTouchEvent(e);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void tap(Sprite s) {
		touch(s.getX() + 5, s.getY() + 5, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
	}

	int cnt() {
		try { return hand().getCount(); } catch (Exception e) { throw new RuntimeException(e); }
	}

	HandView hand() throws Exception {
		Field f = DeskController.class.getDeclaredField("ownCard");
		f.setAccessible(true);
		return (HandView) f.get(hall.gameView.gamePanel);
	}

	void tapCard(int i) throws Exception {
		Card c = hand().getCards().get(i);
		touch(c.getX() + 4, c.getY() + 20, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
	}

	String handStr() throws Exception {
		StringBuilder b = new StringBuilder();
		for (Card c : hand().getCards())
			b.append(c.getValue() >> 8 & 0xff).append(c.isSelected() ? "*" : "").append(' ');
		return b.toString();
	}

	@Test
	public void farmerFollowsWithBombAndRocketByTouch() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		server.verbose = true;
		DeskInfo desk = sitDown(0, 2110);
		System.out.println("HAND " + handStr());
		tap(desk.callButton); // 不叫 by touch
		waitFor(() -> desk.isSpring);
		System.out.println("roles " + desk.players[0].role + " " + desk.players[1].role + " " + desk.players[2].role
				+ " former " + desk.rankScore + " n=" + desk.baseScore);
		assertEquals(2, desk.players[0].role);
		System.out.println("HAND " + handStr());
		for (int i = 11; i <= 14; i++)
			tapCard(i);
		System.out.println("SEL " + handStr());
		// drag the selection up to play it
		Card c = hand().getCards().get(12);
		touch(c.getX() + 4, c.getY() + 20, MotionEvent.ACTION_DOWN);
		touch(c.getX() + 4, 300, MotionEvent.ACTION_MOVE);
		touch(c.getX() + 4, 300, MotionEvent.ACTION_UP);
		System.out.println("label " + desk.label + " spring " + desk.isSpring);
		Thread.sleep(1000); shadowOf(Looper.getMainLooper()).idle();
		System.out.println("COUNT " + desk.players[0].cardCount + " HAND " + handStr());
		waitFor(() -> cnt() == 13);
		System.out.println("bomb flag " + desk.cyberixFlag + " former " + desk.rankScore);
		assertTrue(desk.cyberixFlag);
		waitFor(() -> desk.isSpring);
		System.out.println("lead? former " + desk.rankScore + " HAND " + handStr());
		keys(LEFT); // focus
		// rocket: cards 0 and 1 by touch, then 出牌 by touch
		tapCard(0);
		tapCard(1);
		System.out.println("SEL " + handStr());
		tap(desk.outcardButton);
		System.out.println("label " + desk.label + " spring " + desk.isSpring);
		waitFor(() -> cnt() == 11);
		System.out.println("rocket flag " + desk.isChanged2);
		assertTrue(desk.isChanged2);
	}
}
