/*
 * Feeds hand-built GameMessage frames to a GameView on a Robolectric activity and checks what the
 * desk and the user's hand make of them. The dealt helper sends a seat message and then a 17-card
 * deal. One test draws the view onto a bitmap and scans the log; the other sends a play from seat
 * 2, presses keys, then reads the user's HandView through reflection on DeskController's private
 * ownCard field.
 */
package cyberix.desk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.draw.HandView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class GameViewTest {

	// The user sits at seat 1 (message 20) and is dealt these 17 ranks (message 1); the log is
	// cleared before the deal.
	private static GameView dealt(int[] ranks) {
		GameView view = new GameView(Robolectric.buildActivity(Activity.class).setup().get());
		GameMessage user = new GameMessage();
		user.cmd = 20;
		user.seat = 1;
		user.data[210] = 1;
		user.data[0] = 'A';
		view.dealMessage(user);
		GameMessage deal = new GameMessage();
		deal.cmd = 1;
		deal.seat = 1;
		for (int i = 0; i < 17; i++) {
			// Each card takes four bytes: byte 0 cycles through 1, 2, 4, 8 with i % 4, byte 1 is
			// the rank, byte 2 stays 0 and byte 3 is i, so the 17 cards carry ids 0 to 16.
			deal.data[4 * i] = (byte) (1 << (i % 4));
			deal.data[4 * i + 1] = (byte) ranks[i];
			deal.data[4 * i + 3] = (byte) i;
		}
		ShadowLog.clear();
		view.dealMessage(deal);
		return view;
	}

	@Test
	public void dealtHandReachesTheDeskAndIsDrawn() {
		int[] ranks = new int[17];
		for (int i = 0; i < 17; i++) {
			// Ranks run 3 to 15 and then wrap: i = 13 gives 3 + 0 = 3, so the hand is 3 to 15
			// followed by 3, 4, 5, 6.
			ranks[i] = 3 + i % 13;
		}
		GameView view = dealt(ranks);
		// The bitmap matches the 1920x1080 qualifier, so drawing runs the view's whole paint path
		// at full size.
		Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		assertEquals(17, view.gamePanel.deskInfo.players[1].cardCount);
		assertTrue(view.gamePanel.deskInfo.inGame);
		// A log line containing err or Exception from the deal or the draw fails the test, with
		// that line as the message.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertTrue(item.msg, item.msg.indexOf("err") < 0 && item.msg.indexOf("Exception") < 0);
		}
	}

	@Test
	public void aPlaneBelowTheLastPlaneSelectsNoWings() throws Exception {
		// the plane 5 5 5 4 4 4 and the singles K J 9 7 3
		GameView view = dealt(new int[] { 13, 12, 12, 11, 10, 10, 9, 8, 8, 7, 5, 5, 5, 4, 4, 4, 3 });
		// the seat after the user plays 6 6 6 7 7 7 with 8 and 10; the user is to follow
		int[] plane = { 6, 6, 6, 7, 7, 7, 8, 10 };
		GameMessage played = new GameMessage();
		played.cmd = 6;
		played.seat = 2;
		played.valueA = 1;
		played.data[1] = 8;
		played.data[2] = 6;
		for (int i = 0; i < 8; i++) {
			// Cards start at byte 4 here; the bit cycles 1, 2, 4 with i % 3, and the ids 20 to 27
			// stay clear of the hand's 0 to 16.
			played.data[4 + 4 * i] = (byte) (1 << (i % 3));
			played.data[5 + 4 * i] = (byte) plane[i];
			played.data[7 + 4 * i] = (byte) (20 + i);
		}
		view.dealMessage(played);
		int r = KeyEvent.KEYCODE_DPAD_RIGHT;
		for (int key : new int[] { KeyEvent.KEYCODE_DPAD_DOWN, r, r, r, r, r, r, KeyEvent.KEYCODE_DPAD_CENTER }) {
			view.handleKey(key); // down to the hand's middle, right to a 4: its plane does not beat 7 7 7
		}
		Field hand = DeskController.class.getDeclaredField("ownCard");
		hand.setAccessible(true);
		// A count of 1 means the OK press raised only the 4 under the cursor, with no plane and no
		// wings.
		assertEquals(1, ((HandView) hand.get(view.gamePanel)).getSelectedCount());
	}
}
