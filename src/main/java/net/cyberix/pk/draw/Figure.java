/*
 * Places one drawable on the desk at its position plus offset, optionally stretched by padding.
 * Every draw variant ends in the five-argument draw, which does nothing for resId 0 and otherwise
 * hands the image to the shared DeskBitmapCache. A width or height of 0 means the image's own
 * size. The grayscale variant wraps the normal draw in a layer filtered by one shared desaturating
 * Paint.
 */
package net.cyberix.pk.draw;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import net.cyberix.pk.util.DeskBitmapCache;

/**
 * 桌面上的一张图片：图片资源放在(x + offsetX, y + offsetY)处，宽高为0时按原图大小绘制。
 */
public final class Figure {
	public short x;
	public short y;
	public short width;
	public short height;
	public short offsetX;
	public short offsetY;
	public short paddingX; // 四周留边：有宽高时画出的框每边再放大这么多
	public short paddingY;
	public int resId; // 图片资源
	public float scale = 1f;
	public boolean visible;
	public byte state;

	private static Paint grayPaint;

	public Figure(short x, short y, int resId) {
		this.x = x;
		this.y = y;
		this.resId = resId;
	}

	public final void draw(Canvas canvas) {
		// Padding moves the top left out and widens both sides. For example, x 100, offsetX 10,
		// paddingX 5 and width 80 draw at 105 with width 90. A zero size stays 0, so the image
		// keeps its own size but is still shifted by the padding.
		draw(canvas, x + offsetX - paddingX, y + offsetY - paddingY,
				width == 0 ? 0 : (short) (width + paddingX * 2), height == 0 ? 0 : (short) (height + paddingY * 2));
	}

	/**
	 * 按本图的宽高画在指定位置(焦点框等)
	 */
	public final void draw(Canvas canvas, float posX, float posY) {
		draw(canvas, posX, posY, width, height);
	}

	public final void draw(Canvas canvas, float posX, float posY, short w, short h) {
		if (resId != 0) {
			DeskBitmapCache.getInstance().draw(resId, posX, posY, w, h, canvas);
		}
	}

	/**
	 * 以另一张图片画在本图的位置和大小上(报警等逐帧动画)
	 */
	public final void drawFrame(Canvas canvas, int frameId) {
		if (frameId != 0) {
			// Uses the offset but not the padding, so a frame lines up with the unpadded image.
			DeskBitmapCache.getInstance().draw(frameId, x + offsetX, y + offsetY, width, height, canvas);
		}
	}

	/**
	 * 掉线玩家的头像：灰度绘制
	 */
	public final void drawGray(Canvas canvas) {
		if (grayPaint == null) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0f);
			grayPaint = new Paint();
			grayPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
		}
		// A null bounds layer covers the whole canvas. Everything drawn into it is composited
		// through the saturation-0 filter only when restore runs.
		canvas.saveLayer(null, grayPaint);
		draw(canvas);
		canvas.restore();
	}

	public final void drawAt(Canvas canvas, float posX, float posY, short w, short h) {
		draw(canvas, posX, posY, w, h);
	}

	public final void drawScaled(Canvas canvas, int posX, int posY, short w, short h) {
		draw(canvas, posX, posY, w, h);
	}
}
