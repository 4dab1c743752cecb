package cyberix.desk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import net.cyberix.pk.draw.GameMessage;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class GameViewTest {

	@Test
	public void dealtHandReachesTheDeskAndIsDrawn() {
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
			deal.data[4 * i] = (byte) (1 << (i % 4));
			deal.data[4 * i + 1] = (byte) (3 + i % 13);
			deal.data[4 * i + 3] = (byte) i;
		}
		ShadowLog.clear();
		view.dealMessage(deal);
		Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		assertEquals(17, view.gamePanel.deskInfo.players[1].cardCount);
		assertTrue(view.gamePanel.deskInfo.inGame);
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertTrue(item.msg, item.msg.indexOf("err") < 0 && item.msg.indexOf("Exception") < 0);
		}
	}
}
