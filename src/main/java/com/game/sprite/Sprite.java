/*
 * Holds a bitmap id with a position, offset, sizes and scale factors, and draws it through the
 * shared BitmapCache. Every draw method returns at once when imageId is 0. They differ in where
 * position and size come from: draw uses x, y, the offsets and the bitmap's own size; drawAt and
 * drawSized use passed coordinates with spriteWidth and spriteHeight; drawScaled takes the size as
 * arguments; drawAtScale uses the sprite's own fields with scaleX and scaleY.
 */
package com.game.sprite;

import android.graphics.Canvas;

/**
 * 
 * @名称：Sprite.java
 * @描述: 2D游戏元素绘制类
 * 
 */
public final class Sprite {

	/** 坐标与偏移 **/
	public int x, y, offsetX, offsetY;
	public boolean visible;
	/** 图片资源、缓存尺寸与绘制尺寸 **/
	public int imageId, cachedWidth, cachedHeight, spriteWidth, spriteHeight;

	/** 缩放 **/
	public float scale, scaleX, scaleY;

	public Sprite(int xl, int yl, int img) {
		scale = 1.0f;
		visible = false;
		// Every field starts at 0 and every scale at 1, so a new sprite draws at its coordinates
		// unscaled.
		offsetX = offsetY = x = y = spriteHeight = spriteWidth = imageId = cachedWidth = cachedHeight = 0;
		scaleX = scaleY = 1.0f;
		x = xl;
		y = yl;
		imageId = img;
	}

	public Sprite() {
		scale = 1.0f;
		visible = false;
		offsetX = offsetY = x = y = spriteHeight = spriteWidth = imageId = cachedWidth = cachedHeight = 0;
		scaleX = scaleY = 1.0f;
	}

	/**
	 * 绘制
	 * 
	 * @param gc
	 *            Canvas
	 */
	public final void draw(Canvas gc) {
		if (0 == imageId) {
			return;
		}
		// The position is (x + offsetX) * scaleX by (y + offsetY) * scaleY; for example, x 10,
		// offsetX 5 and scaleX 2 draw at 30. The width and height are fetched from BitmapCache
		// only while cachedWidth or cachedHeight is 0, then stored, so a caller can preset them to
		// force a size.
		BitmapCache.getInstance().drawBitmap(imageId, (x + offsetX) * scaleX,
				(y + offsetY) * scaleY,
				(int) (0 == imageId ? 0
						: (0 == cachedWidth ? ((cachedWidth = (short) BitmapCache
								.getInstance().getWidth(imageId)))
								: cachedWidth) * scaleX),
				(int) (0 == imageId ? 0
						: (0 == cachedHeight ? ((cachedHeight = (short) BitmapCache
								.getInstance().getHeight(imageId)))
								: cachedHeight) * scaleY),

				gc);
	}

	/**
	 * 自动缩放绘制
	 * 
	 * @param gc
	 *            Canvas
	 * @param xl
	 *            float
	 * @param yl
	 *            float
	 */
	public final void drawAt(Canvas gc, float xl, float yl) {
		if (0 == imageId) {
			return;
		}
		// Uses the single scale factor on both axes, not scaleX or scaleY, for the position and
		// for spriteWidth and spriteHeight alike.
		BitmapCache.getInstance().drawBitmap(imageId, (xl + offsetX) * scale,
				(yl + offsetY) * scale, (short) (scale * spriteWidth),
				(short) (scale * spriteHeight),

				gc);
	}

	/**
	 * 自动缩放绘制
	 * 
	 * @param gc
	 *            Canvas
	 * @param xl
	 *            float
	 * @param yl
	 *            float
	 * @param width
	 *            short
	 * @param height
	 *            short
	 */
	public final void drawScaled(Canvas gc, float xl, float yl, short width,
			short height) {
		if (0 == imageId) {
			return;
		}
		BitmapCache.getInstance().drawBitmap(imageId, (xl + offsetX) * scale,
				(yl + offsetY) * scale, (short) (scale * width),
				(short) (scale * height),

				gc);
	}

	/**
	 * 绘制
	 * 
	 * @param gc
	 *            Canvas
	 * @param xl
	 *            short
	 * @param yl
	 *            short
	 */
	public final void drawSized(Canvas gc, short xl, short yl) {
		if (0 == imageId) {
			return;
		}
		// Ignores offsetX and offsetY. While spriteWidth or spriteHeight is still 0, a size of 0
		// is passed to the cache.
		BitmapCache.getInstance().drawBitmap(imageId, (xl + 0) * scale,
				(yl + 0) * scale, (short) (scale * spriteWidth),
				(short) (scale * spriteHeight),

				gc);
	}

	/**
	 * 按自身坐标与绘制尺寸绘制
	 * 
	 * @param canvas
	 *            Canvas
	 */
	public final void drawAtScale(Canvas canvas) {
		if (0 == imageId) {
			return;
		}
		// Uses spriteWidth and spriteHeight rather than the cached bitmap size, so these need
		// setting first; left at 0, they give a width and height of 0.
		BitmapCache.getInstance().drawBitmap(imageId,(x + offsetX) * scaleX,
				(y + offsetY) * scaleY, (int) (scaleX * spriteWidth),
				(int) (scaleY * spriteHeight), canvas);
	}
}
