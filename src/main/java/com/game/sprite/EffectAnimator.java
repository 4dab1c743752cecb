/*
 * Runs two short fade-and-rise effects, one for a sprite and one for a line of text, advancing one
 * step per call; the caller invokes the matching method once per frame while its active flag is
 * true. Both methods share the same frame, alpha and offsetY counters, so running both together
 * makes each advance the other's counters. Each method resets the counters and clears its flag
 * once its frame count is passed.
 */
package com.game.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 
 * @名称：EffectAnimator.java
 * @描述: 动画特效处理类
 * 
 */
public final class EffectAnimator {
	private int frame = 0;
	private int alpha = 255;
	private int offsetY = 0;

	public boolean active = false;
	public boolean floatActive = false;

	public EffectAnimator() {

	}

	/**
	 * 绘制移动画面
	 * 
	 * @param gc
	 *            Canvas
	 * @param pattern
	 *            Sprite
	 * @param x
	 *            int
	 * @param y
	 *            int
	 * @param paint
	 *            Paint
	 */
	public final void drawFloat(Canvas gc, Sprite pattern, int x, int y,
			Paint paint) {
		boolean needClear = false;

		frame++;
		// The sprite is drawn on frames 1 to 9, and the effect finishes on the tenth call. By
		// frame 9, offsetY is 135 and alpha is 255 - 9*8 = 183.
		if (frame > 9) {
			floatActive = needClear;
			frame = needClear ? 1 : 0;
			alpha = 255;
			offsetY = 0;
		} else {
			if (offsetY < 150) {
				offsetY += 15;
			}
			if (alpha > 0) {
				alpha -= 8;
			}

			if (alpha < 0) {
				alpha = 0;
			}

			paint.setAlpha(alpha);

			pattern.x = (short) x;
			pattern.y = (short) y;
			pattern.offsetY = (short) -offsetY;
			pattern.draw(gc);
			pattern.offsetY = 0;
			// The sprite's x, y and offsetY are set only for this draw and are then put back to 0.
			pattern.x = pattern.y = (short) (needClear ? 1 : 0);

		}
	}

	/**
	 * 绘制提示语动画
	 * 
	 * @param gc
	 *            Canvas
	 * @param message
	 *            String
	 * @param paint
	 *            Paint
	 */
	public final void drawMessage(Canvas gc, String message, Paint paint) {
		boolean needClear = false;
		// Centres the text roughly on x 840 at 23 pixels per character, using integer division; a
		// 5-character message gives 840 - 2*23 = 794.
		int x = 840 - message.length() / 2 * 23;

		frame++;

		if (frame > 26) {
			active = needClear;

			frame = needClear ? 1 : 0;
			alpha = 255;
			offsetY = 0;
		} else {

			// offsetY climbs by 7 until it passes 160, stopping at 161 after 23 frames, while
			// alpha drops by 10 and reaches 0 on frame 26. The text therefore rises from y 450 and
			// fades out.
			if (offsetY < 160) {
				offsetY += 7;
			}

			if (alpha > 0) {
				alpha -= 10;
			}

			if (alpha < 0) {
				alpha = 0;
			}

			paint.setAlpha(alpha);

			gc.drawText(message, x, 450 - offsetY, paint);
		}
	}
}
