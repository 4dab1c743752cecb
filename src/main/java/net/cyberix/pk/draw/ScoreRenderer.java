/*
 * Draws a score as a row of images: a leading image chosen by the sign of result, then the decimal
 * digits of score from most to least significant, in one digit style for a positive result and
 * another for a negative one. Each digit index maps through digitResource to a drawable, and every
 * Figure is sized from DeskConfig.
 */
package net.cyberix.pk.draw;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;

import java.util.ArrayList;

import cyberix.desk.R;

/**
 * 数字绘图
 */
public final class ScoreRenderer {
	private Resources resources;
	private DeskConfig deskConfig;
	
	public ScoreRenderer(Context context){
		resources = context.getResources();
		deskConfig = new DeskConfig(context);
	}
	
	/**
	 * Indexes 0 to 9 are the digits of the positive style and 10 to 19 are the digits of the
	 * negative style. Indexes 20 and 21 are the leading images for a positive and a negative
	 * result. Any other index throws ArrayIndexOutOfBoundsException.
	 */
	private static int digitResource(int digit) {
		int digitImageIds[] = {
				R.drawable.n0, R.drawable.n1, R.drawable.n2, R.drawable.n3, R.drawable.n4, R.drawable.n5,
				R.drawable.n6, R.drawable.n7, R.drawable.n8, R.drawable.n9, R.drawable.n10,R.drawable.n11,
				R.drawable.n12,R.drawable.n13,R.drawable.n14,R.drawable.n15,R.drawable.n16,R.drawable.n17,
				R.drawable.n18,R.drawable.n19,R.drawable.n20,R.drawable.n21
				};
		return digitImageIds[digit];
	}

	public final void drawScore(Canvas canvas, long score, int x, int y, long result) {
		Figure figure;
		// The sign of result picks the style; 0 draws nothing. A score of 0 draws only the sign
		// image.
		if (result > 0) {
			figure = new Figure((short)x, (short)y, ScoreRenderer.digitResource(20));
			figure.width = deskConfig.digitWidth;
			figure.height = deskConfig.digitHeight;
			figure.draw(canvas);
			//将数值拆成各位数字
			ArrayList digits = new ArrayList();
			// Collects digits least significant first. Example: 305 gives [5, 0, 3], and the loop
			// below draws 3, 0, 5 from left to right.
			while (score != 0) {
				int digitIndex = (int) (score % 10);
				score /= 10;
				digits.add(digitIndex);
			}
			for (int remaining = digits.size(); remaining > 0; remaining--) {
				// The digit at position p (1 for the first) sits at x + p * (2 * digitWidth + 25)
				// / 3, with the multiplication done before the division. Example: digitWidth 30
				// gives offsets 85 / 3 = 28 and 170 / 3 = 56.
				figure = new Figure((short)(x + (digits.size() + 1 - remaining)* (deskConfig.digitWidth * 2 + 25) / 3), (short)y, ScoreRenderer.digitResource((Integer)digits.get(remaining - 1)));
				figure.width = deskConfig.digitWidth;
				figure.height = deskConfig.digitHeight;
				figure.draw(canvas);
			}
		} else if (result < 0) {
			figure = new Figure((short)x, (short)y, ScoreRenderer.digitResource(21));
			figure.width = deskConfig.digitWidth;
			figure.height = deskConfig.digitHeight;
			figure.draw(canvas);
			ArrayList digits = new ArrayList();
			while (score != 0) {
				int digitIndex = (int) (score % 10);
				score /= 10;
				digits.add(digitIndex);
			}
			for (int remaining = digits.size(); remaining > 0; remaining--) {
				// Adding 10 selects the second digit style for a negative result.
				figure = new Figure((short)(x + (digits.size() + 1 - remaining)* (deskConfig.digitWidth * 2 + 25) / 3), (short)y, ScoreRenderer.digitResource((Integer)digits.get(remaining - 1) + 10));
				figure.width = deskConfig.digitWidth;
				figure.height = deskConfig.digitHeight;
				figure.draw(canvas);
			}
		}
	}
}
