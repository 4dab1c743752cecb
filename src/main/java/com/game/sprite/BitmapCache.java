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

    /**
     * Must be set through setResources before the first decode. Otherwise decodeBitmap logs the
     * exception and returns null.
     */
    private static Resources resources;
    private static BitmapCache instance = null;
    /**
     * Used only as a monitor. It guards instance creation and every access to cache.
     */
    private static byte[] lock = new byte[0];
    /**
     * Keyed by resource id.
     */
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
     * RGB_565 drops alpha and uses two bytes per pixel. Returns null on any failure, and nothing
     * is cached then.
     */
    private static Bitmap decodeBitmap(int i)
    {
        Bitmap bitmap = null;
        try
        {
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
			java.io.InputStream in = resources.openRawResource(i);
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
     * Reads the cache only and never decodes. Returns 0 when the id is not loaded or has been
     * recycled.
     */
    public final int getWidth(int i)
    {
        int j = 0;
        synchronized (lock)
        {
            Bitmap bitmap = (Bitmap)cache.get(i);
            if (bitmap != null && !bitmap.isRecycled())
                j = bitmap.getWidth();
        }
        return j;
    }

    /**
     * When j or k is positive, the whole bitmap is scaled into j by k at (f, f1). For example,
     * 100x50 at (10,20) gives rect (10,20,110,70). Otherwise it is drawn unscaled.
     */
    public final void drawBitmap(int i, float f, float f1, int j,
            int k, Canvas canvas)
    {
        synchronized (lock)
        {
            // Java monitors are reentrant, so calling getBitmap while holding lock is allowed.
            Bitmap bitmap = getBitmap(i);
            if (j > 0 || k > 0) {
            	canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(),bitmap.getHeight()), new Rect((int)f,(int)f1,(int)(f+j),(int)(f1+k)), null);
            } else {
            	canvas.drawBitmap(bitmap, f, f1, null);
            }
        }
    }

    public final int getHeight(int i)
    {
        int j = 0;
        synchronized (lock)
        {
            Bitmap bitmap = (Bitmap)cache.get(i);
            if (bitmap != null && !bitmap.isRecycled())
                j = bitmap.getHeight();
        }
        return j;
    }

    /**
     * Re-decodes entries that were recycled. A failed decode is not cached, so the next call
     * retries.
     */
    public final Bitmap getBitmap(int i)
    {
        synchronized (lock)
        {
            Bitmap bitmap = null;
            try
            {
                bitmap = (Bitmap)cache.get(i);
                if (bitmap != null && !bitmap.isRecycled())
                {
                    return bitmap;
                } else {
	                bitmap = decodeBitmap(i);
	                if (bitmap != null)
	                {
	                    cache.put(i, bitmap);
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
