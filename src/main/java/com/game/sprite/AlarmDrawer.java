/*
 * Draws a three-frame alarm animation at a left and/or a right position on the canvas. The
 * constructor reads both positions and the size from dimension resources once. Each draw call
 * picks the bitmap for the current frame, draws it in whichever of the two slots is switched on,
 * and then advances the frame. Callers set visible, leftAlarm and rightAlarm between calls;
 * nothing is drawn unless visible is true and at least one side is set.
 */
package com.game.sprite;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.drateria.util.Logger;

import cyberix.desk.R;

/**
 * 闹钟类,绘制闹钟动画
 * 
 */
public final class AlarmDrawer {
	/** 是否绘制左侧报警 **/
	public boolean leftAlarm = false;

	/** 是否绘制右侧报警 **/
	public boolean rightAlarm = false;

	Context context;

	// 闹钟位置坐标
	private int leftX, rightX, topY, width, height;

	public boolean visible = false;
	/** 当前图片帧,循环使用 **/
	private int frame = 0;

	public AlarmDrawer(Context context) {
		this.context = context;
		Resources resources = this.context.getResources();
		leftX = (int) resources.getDimension(R.dimen.alarm_left1);
		rightX = (int) resources.getDimension(R.dimen.alarm_left2);
		topY = (int) resources.getDimension(R.dimen.alarm_top);
		width = (int) resources.getDimension(R.dimen.Alarm_Width);
		height = (int) resources.getDimension(R.dimen.Alarm_Height);
	}

	/**
	 * 绘制动画
	 * 
	 * @param gc
	 *            Canvas
	 */
	public final void draw(Canvas gc) {
		try {
			int imageId = 0;// 要被绘制的图片资源
			// Returning here also leaves frame unchanged, so the animation resumes from where it
			// stopped when an alarm is switched back on.
			if (!visible || (!leftAlarm && !rightAlarm)) {
				return;
			}

			// 显示闹钟
			if (frame % 3 == 0) {
				imageId = R.drawable.baojin_01;
			} else if (frame % 3 == 1) {
				imageId = R.drawable.baojin_02;
			} else if (frame % 3 == 2) {
				imageId = R.drawable.baojin_03;
			}

			// One Rect is reused for both sides, and both slots show the same frame image, so left
			// and right stay in step.
			Rect rect = new Rect();

			if (leftAlarm) {
				rect.set(leftX, topY, leftX + width, topY + height);
				gc.drawBitmap(BitmapCache.getInstance().getBitmap(imageId), null,
						rect, null);
			}

			if (rightAlarm) {
				rect.set(rightX, topY, rightX + width, topY + height);
				gc.drawBitmap(BitmapCache.getInstance().getBitmap(imageId), null,
						rect, null);
			}

			// The frame wraps through 0, 1, 2. For example, frame 2 draws baojin_03, becomes 3 and
			// is reset to 0, so the next call draws baojin_01.
			frame++;
			if (frame > 2) {
				frame = 0;
			}
		} catch (Exception e) {
			// Any failure, such as a missing bitmap, is only logged, and the frame is not advanced
			// in that case.
			Logger.log("GameDeskDraw.....drawBaojing");
		}
	}
}
