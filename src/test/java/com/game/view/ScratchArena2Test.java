package com.game.view;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.drateria.data.CardImage;
import com.drateria.util.AppConfig;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ScratchArena2Test {
	static byte[] b(int... v) { byte[] r = new byte[v.length]; for (int i = 0; i < v.length; i++) r[i] = (byte) v[i]; return r; }
	@Test
	public void smoke() throws Exception {
		AppConfig.scaleX = AppConfig.scaleY = 1f;
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		GameSurfaceView v = new GameSurfaceView(a, 5, false);
		final List<byte[]> sent = new ArrayList<byte[]>();
		v.renderer.setListener(new GameListener() {
			public void onBaseScore(int x) {} public void onMatchOver(int t, String s) { System.out.println("over " + s); }
			public void onScore(short c) {} public void onPrizeList(List p) {} public void onCardsDealt(CardImage[] c) {}
			public void onChatMessage(byte[] d) { sent.add(d); StringBuilder sb = new StringBuilder(); for (byte x : d) sb.append(String.format("%02X ", x)); System.out.println("SENT " + sb); }
			public void onBaseChanged(int t) {} public void onElapsedTime(int s) {} public void onGameOver() {} });
		MatchDesk md = v.renderer;
		md.onMatchMsg(1, 12, b(7,0,0,0, 0, 0x41,0, 0,0,0,0, 0,0,0,0, 0, 1, 1,0,0,0));
		md.onMatchMsg(1, 12, b(8,0,0,0, 1, 0x42,0, 0,0,0,0, 0,0,0,0, 0, 1, 1,0,0,0));
		md.onMatchMsg(1, 12, b(9,0,0,0, 2, 0x43,0, 0,0,0,0, 0,0,0,0, 0, 2, 1,0,0,0));
		md.onMatchMsg(1, 9, new byte[0]);
		md.onMatchMsg(8, 1, b(0, 0x11, 1,3,1,4,1,5,1,6,1,7,1,8,1,9,1,10,1,11,1,12,1,13,1,14,1,15,2,3,2,4,2,5,2,6));
		md.onMatchMsg(8, 2, b(0,0,15,15));
		md.onScoreSelected(3);
		md.onMatchMsg(8, 4, b(0,3,0,0,3, 2,7,2,8,2,9));
		System.out.println("raised after 8-4: " + md.game.selfHand.infoView.getSelectedCards().size());
		md.onMatchMsg(8, 5, b(0,1,15,15));
		System.out.println("raised after 8-5: " + md.game.selfHand.infoView.getSelectedCards().size());
		md.onButtonClick(2);
		md.onButtonClick(3);
		md.onMatchMsg(8, 6, b(1, 1,1,0x11,0,3, 1, 1,3));
		md.onMatchMsg(8, 5, b(0,2,15,15));
		md.onButtonClick(2);
		md.onButtonClick(3);
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bmp = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
		md.onDraw(new Canvas(bmp));
		System.out.println("count=" + md.game.selfHand.infoView.getCardCount() + " sent=" + sent.size());
		java.io.FileOutputStream o = new java.io.FileOutputStream("/tmp/arena2-desk.png"); bmp.compress(Bitmap.CompressFormat.PNG, 100, o); o.close();
	}
}
