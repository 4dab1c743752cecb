package net.cyberix.pk.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.Map;

/**
 * The desk's image cache: each drawable is decoded once and drawn from memory.
 */
public final class DeskBitmapCache {
	private static DeskBitmapCache instance;
	private static Resources resources;

	private final Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
	private final Map<String, Bitmap> scaled = new HashMap<String, Bitmap>();
	private final RectF rect = new RectF();

	public static synchronized DeskBitmapCache getInstance() {
		if (instance == null) {
			instance = new DeskBitmapCache();
		}
		return instance;
	}

	public static void init(Resources res) {
		resources = res;
	}

	public synchronized Bitmap getBitmap(Resources res, int resId) {
		Bitmap bitmap = bitmaps.get(resId);
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(res, resId);
			if (bitmap != null) {
				bitmaps.put(resId, bitmap);
			}
		}
		return bitmap;
	}

	public synchronized Bitmap getScaledBitmap(Resources res, int resId, int width, int height) {
		String key = resId + ":" + width + "x" + height;
		Bitmap bitmap = scaled.get(key);
		if (bitmap == null || bitmap.isRecycled()) {
			Bitmap source = getBitmap(res, resId);
			if (source == null || width <= 0 || height <= 0) {
				return source;
			}
			bitmap = Bitmap.createScaledBitmap(source, width, height, true);
			scaled.put(key, bitmap);
		}
		return bitmap;
	}

	/**
	 * Draws the image with its top left at (x, y), stretched to width × height; a width or
	 * height of 0 keeps the image's own size.
	 */
	public void draw(int resId, float x, float y, short width, short height, Canvas canvas) {
		Bitmap bitmap = getBitmap(resources, resId);
		if (bitmap == null) {
			return;
		}
		if (width == 0 || height == 0) {
			canvas.drawBitmap(bitmap, x, y, null);
		} else {
			rect.set(x, y, x + width, y + height);
			canvas.drawBitmap(bitmap, null, rect, null);
		}
	}

	/** Forgets the images of the last hand; they are decoded again when next drawn. */
	public synchronized void reset() {
		bitmaps.clear();
		scaled.clear();
	}

	/** Frees every cached image (the desk is closed). */
	public synchronized void clear() {
		for (Bitmap bitmap : scaled.values()) {
			bitmap.recycle();
		}
		for (Bitmap bitmap : bitmaps.values()) {
			bitmap.recycle();
		}
		reset();
	}
}
