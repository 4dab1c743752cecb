/*
 * Decodes resources by id into RGB_565 bitmaps on demand and keeps them in one shared cache keyed
 * by resource id. getInstance hands out a single lazily created instance, and setResources must
 * run before the first decode. getBitmap serves a cached bitmap or decodes and stores it, and
 * getWidth, getHeight and drawBitmap build on that cache. One static lock guards both instance
 * creation and every cache access in this class.
 */
package com.game.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;

import com.drateria.util.Logger;

// 图片缓存
public final class BitmapCache
{

    private static Resources resources;
    private static BitmapCache instance = null;
    private static byte[] lock = new byte[0];
    public SparseArray cache = new SparseArray();

    public static BitmapCache getInstance()
    {
        synchronized (lock)
        {
            if (instance == null)
                instance = new BitmapCache();
            return instance;
        }
    }

    public static void setResources(Resources resources1)
    {
        resources = resources1;
    }

    /**
     * Returns null instead of throwing on any failure. That includes a null resources field when
     * setResources was never called, which raises a NullPointerException that the catch logs.
     */
    private static Bitmap decodeBitmap(int resId)
    {
        Bitmap bitmap = null;
        try
        {
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel and drops alpha.
            options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
			java.io.InputStream in = resources.openRawResource(resId);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();

        }
        catch (Exception e)
        {
            Logger.log((new StringBuilder())
                    .append("Exception111 in decodeBitmap :").append(e.toString()).toString());
        }
        return bitmap;
    }

    /**
     * Reads only the cache and never decodes, so it returns 0 until getBitmap has loaded the id,
     * or after the bitmap was recycled.
     */
    public final int getWidth(int resId)
    {
        int width = 0;
        synchronized (lock)
        {
            Bitmap bitmap = (Bitmap)cache.get(resId);
            if (bitmap != null && !bitmap.isRecycled())
                width = bitmap.getWidth();
        }
        return width;
    }

    /**
     * When width or height is positive, the whole bitmap is scaled into width by height at
     * (x, y). For example, 100x50 at (10,20) gives rect (10,20,110,70). Otherwise it is drawn
     * unscaled.
     */
    public final void drawBitmap(int resId, float x, float y, int width,
            int height, Canvas canvas)
    {
        synchronized (lock)
        {
            // The lock is already held here and getBitmap takes it again, which works because Java
            // monitors are reentrant.
            Bitmap bitmap = getBitmap(resId);
            if (width > 0 || height > 0) {
            	canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(),bitmap.getHeight()), new Rect((int)x,(int)y,(int)(x+width),(int)(y+height)), null);
            } else {
            	canvas.drawBitmap(bitmap, x, y, null);
            }
        }
    }

    public final int getHeight(int resId)
    {
        int height = 0;
        synchronized (lock)
        {
            Bitmap bitmap = (Bitmap)cache.get(resId);
            if (bitmap != null && !bitmap.isRecycled())
                height = bitmap.getHeight();
        }
        return height;
    }

    public final Bitmap getBitmap(int resId)
    {
        synchronized (lock)
        {
            Bitmap bitmap = null;
            try
            {
                bitmap = (Bitmap)cache.get(resId);
                // A recycled entry counts as missing and is decoded again, so a bitmap recycled
                // elsewhere, for example by PanelButton.recycleImages, is reloaded on the next
                // request.
                if (bitmap != null && !bitmap.isRecycled())
                {
                    return bitmap;
                } else {
	                bitmap = decodeBitmap(resId);
	                // Failed decodes are not stored, so a later call retries the decode.
	                if (bitmap != null)
	                {
	                    cache.put(resId, bitmap);
	                }
	                return bitmap;
                }
            }
            catch (Exception e)
            {
                Logger.log((new StringBuilder())
                        .append("Exception in getBitmap err:").append(e.toString())
                        .toString());
            }
            return bitmap;
        }
    }

}
