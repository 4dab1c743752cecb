/*
 * Draws a card back with the remaining count on it at a fixed spot, and draws nothing while the
 * count is zero or less.
 */
package net.cyberix.pk.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cyberix.desk.R;

/**
 * 对家剩余牌数：一张牌背加张数，画在(x, y)处。
 */
public final class CardCountView {
	private final Figure cardBack;
	private final Paint paint;
	private int cardCount = 0;

	public CardCountView(short x, short y, Context context) {
		cardBack = new Figure(x, y, R.drawable.back);
		cardBack.width = 90;
		cardBack.height = 120;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(48);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public final void setCardCount(int count) {
		cardCount = count;
	}

	public final void draw(Canvas canvas) {
		if (cardCount <= 0) {
			return;
		}
		cardBack.draw(canvas);
		// Centres the number horizontally on the back; +16 drops the 48 px text's baseline so it
		// sits near the middle.
		canvas.drawText(String.valueOf(cardCount), cardBack.x + cardBack.width / 2,
				cardBack.y + cardBack.height / 2 + 16, paint);
	}
}
