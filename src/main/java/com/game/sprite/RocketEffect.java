/*
 * Plays two frame-by-frame animations, a bomb and a rocket, each started by setting its active
 * flag and advanced one frame per draw call. Each frame counter persists between calls and is
 * reset to 0 when its animation ends, which also clears the flag. The bomb is drawn first, so the
 * rocket appears over it when both run. Both use fixed rectangles read from dimension resources.
 */
package com.game.sprite;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;

import cyberix.desk.R;

// 动画特效
public final class RocketEffect
{
	private int rocketFrame, rocketLeft, rocketTop, rocketWidth, rocketHeight;

	private int bombFrame, bombLeft, bombTop, bombWidth, bombHeight;

	/**
	 * Setting this true starts the bomb from the stored frame, which is 0 after a finished run.
	 */
	public boolean bombActive = false;
	public boolean rocketActive = false;
	Context context;

	public RocketEffect(Context context)
	{
		this.context = context;
		Resources resources = this.context.getResources();

		rocketLeft = (int) resources.getDimension(R.dimen.rocket_left);
		rocketTop = (int) resources.getDimension(R.dimen.rocket_top);
		rocketWidth = (int) resources.getDimension(R.dimen.rocket_width);
		rocketHeight = (int) resources.getDimension(R.dimen.rocket_height);

		bombLeft = (int) resources.getDimension(R.dimen.bome_left);
		bombTop = (int) resources.getDimension(R.dimen.bome_top);
		bombWidth = (int) resources.getDimension(R.dimen.bome_width);
		bombHeight = (int) resources.getDimension(R.dimen.bome_height);

	}

	public final void draw(Canvas canvas)
	{
		int id = 0;

		// 爆炸动画
		if (bombActive)
		{
			int bombId = 0;
			// Frame 1 shows zhadan_00 and frame 9 shows zhadan_08; the tenth call resets the
			// counter and clears bombActive, so the bomb lasts nine draw calls.
			bombFrame++;
			if (bombFrame < 2)
			{
				bombId = R.drawable.zhadan_00;
			} else if (bombFrame > 1 && bombFrame < 3)
			{
				bombId = R.drawable.zhadan_01;
			} else if (bombFrame > 2 && bombFrame < 4)
			{
				bombId = R.drawable.zhadan_02;
			} else if (bombFrame > 3 && bombFrame < 5)
			{
				bombId = R.drawable.zhadan_03;
			} else if (bombFrame > 4 && bombFrame < 6)
			{
				bombId = R.drawable.zhadan_04;
			} else if (bombFrame > 5 && bombFrame < 7)
			{
				bombId = R.drawable.zhadan_05;
			} else if (bombFrame > 6 && bombFrame < 8)
			{
				bombId = R.drawable.zhadan_06;
			} else if (bombFrame > 7 && bombFrame < 9)
			{
				bombId = R.drawable.zhadan_07;
			} else if (bombFrame > 8 && bombFrame < 10)
			{
				bombId = R.drawable.zhadan_08;
			} else if (bombFrame > 9 && bombFrame < 11)
			{
				bombFrame = 0;
				bombActive = false;
			}
			// The image is stretched into the bomb rectangle whatever its own size.
			Rect rect = new Rect();
			rect.set(bombLeft, bombTop, bombLeft + bombWidth, bombTop
					+ bombHeight);
			canvas.drawBitmap(BitmapCache.getInstance().getBitmap(bombId), null, rect, null);
		}

		// 火箭动画
		if (rocketActive)
		{
			// Same scheme with eight images: frames 1 to 8 show huojian_00 to huojian_07, and the
			// ninth call ends the animation.
			rocketFrame++;
			if (rocketFrame < 2)
			{
				id = R.drawable.huojian_00;
			} else if (rocketFrame > 1 && rocketFrame < 3)
			{
				id = R.drawable.huojian_01;
			} else if (rocketFrame > 2 && rocketFrame < 4)
			{
				id = R.drawable.huojian_02;
			} else if (rocketFrame > 3 && rocketFrame < 5)
			{
				id = R.drawable.huojian_03;
			} else if (rocketFrame > 4 && rocketFrame < 6)
			{
				id = R.drawable.huojian_04;
			} else if (rocketFrame > 5 && rocketFrame < 7)
			{
				id = R.drawable.huojian_05;
			} else if (rocketFrame > 6 && rocketFrame < 8)
			{
				id = R.drawable.huojian_06;
			} else if (rocketFrame > 7 && rocketFrame < 9)
			{
				id = R.drawable.huojian_07;
			} else if (rocketFrame > 8 && rocketFrame < 10)
			{
				rocketFrame = 0;
				rocketActive = false;
			}
			Rect rect = new Rect();
			rect.set(rocketLeft, rocketTop, rocketLeft + rocketWidth,
					rocketTop + rocketHeight);
			canvas.drawBitmap(BitmapCache.getInstance().getBitmap(id), null, rect, null);
		}

	}

}
